/*
 * Screen that both adds a new vehicle and edits an existing one. initComponents finds the tagged
 * form widgets inside contentLayout, wires the two person pickers and builds saveCallback;
 * initData switches to edit mode when an "idRsCar" extra is present, loading that record through
 * CarBo and filling the form. The footer's left button runs validateInput, then fillSaveParams,
 * then submitCarUpdate, and saveCallback closes the screen on result code "0" after flagging the
 * list for refresh. The click handler reads the saveCallback field when it is clicked, not when
 * the listener is built, so assigning the field at the end of initComponents still reaches it.
 */
package cn.welravia.wisdom.lorritor.module.vehiclemgr.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.PersonSelectDialog;
import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import http2.ResponseCallback;

import app.net.car.CarBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VehicleAddActivity extends BaseActivity {

	private BaseTitleView titleView;
	private ExpandGridSpinner gridSpinner;

	private LinearLayout contentLayout;
	private ExpandClickForText rcUserText;
	private ExpandEditText identityCardEdit;
	private ExpandEditText rcCardEdit;
	private ExpandEditText idCodeEdit;
	private ExpandEditText rcCarPriceEdit;
	private ExpandEditText phoneEdit;
	private ExpandDialogSpinner rcTypeSpinner;
	private PersonSelectDialog rcUserDialog;
	private PersonSelectDialog rcOwnerDialog;
	private ExpandDatePicker regDatePicker;
	private ExpandDatePicker validateDatePicker;
	private ExpandDatePicker insureDatePicker;
	/**
	 * Ids of the chosen user and owner, set either by a picker selection or by the loaded record,
	 * and sent as "rcUserId" and "rsId".
	 */
	private String rcUserId;
	private String rcOwnerId;
	private ExpandClickForText rcOwnerText;

	private ExpandImageShow carPicView;

	/**
	 * Set only in edit mode; when non-null, fillSaveParams adds it as "idRsCar" so the submit
	 * refers to the existing record.
	 */
	private String vehicleId;
	/**
	 * Relative photo path from the loaded record (without the domain prefix); resubmitted when no
	 * image value is present in carPicView.
	 */
	private String carPhotoUrl;

	private CarBo vehicleService;

	/**
	 * Kept across saves: putAll and put overwrite matching keys, but keys from an earlier attempt
	 * stay in the map.
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();
	private ResultCallback saveCallback = null;

	@Override
	protected int getMainContentViewId() {
		return R.layout.vehicle_mgr_add_activity;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("车辆新增");
		titleView.setRightButtonVisibility(View.GONE);

		gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid_expet);

		vehicleService = new CarBo(mContext);

		DetailFooterView fvFooterView = (DetailFooterView) this
				.findViewById(R.id.foot);
		fvFooterView.setRightButtonVisibility(View.GONE);
		fvFooterView
				.setLeftButtonOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (validateInput()) {
							DialogHelper.showLoading(mContext, "保存中...");
							fillSaveParams();
							vehicleService.submitCarUpdate(saveParams, saveCallback);
						}
					}
				});

		contentLayout = (LinearLayout) this
				.findViewById(R.id.contentLayout);

		rcUserText = (ExpandClickForText) contentLayout.findViewWithTag("rcUserName");
		rcUserText.setButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is built lazily on the first click and reused afterwards, so later
				// selections go through the same listener.
				if(rcUserDialog == null){
					rcUserDialog = new PersonSelectDialog(mContext, new PersonSelectDialog.PersonSelectListener(){
						@Override
						public void onPersonSelected(Map<String, Object> person){
							// Each selected person map needs "name" and "ciRsId"; if either key is
							// absent, calling toString on null throws NullPointerException.
							rcUserText.setText(person.get("name").toString());
							rcUserId = person.get("ciRsId").toString();
						}
					});
				}
				rcUserDialog.show();
			}
		});
		identityCardEdit = (ExpandEditText) contentLayout.findViewWithTag("identityCard");
		rcCardEdit = (ExpandEditText) contentLayout.findViewWithTag("rcCard");
		idCodeEdit = (ExpandEditText) contentLayout.findViewWithTag("idcode");
		rcCarPriceEdit = (ExpandEditText) contentLayout.findViewWithTag("rcCarPrice");
		phoneEdit = (ExpandEditText) contentLayout.findViewWithTag("phone");
		rcOwnerText = (ExpandClickForText) contentLayout.findViewWithTag("rcOwnerName");
		rcOwnerText.setButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rcOwnerDialog == null){
					rcOwnerDialog = new PersonSelectDialog(mContext, new PersonSelectDialog.PersonSelectListener(){
						@Override
						public void onPersonSelected(Map<String, Object> person){
							rcOwnerText.setText(person.get("name").toString());
							// Choosing an owner also copies the owner's identity card number into
							// the ID field, which validateInput then checks.
							identityCardEdit.setValue(person.get("identityCard").toString());
							rcOwnerId = person.get("ciRsId").toString();
						}
					});
				}
				rcOwnerDialog.show();
			}
		});
		rcTypeSpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("rcType");
		// The type choices come from DataManager, which VehicleListActivity fills from its query
		// response.
		rcTypeSpinner.setSpinnerItem(DataManager.getInstance().getRcType());
		
		regDatePicker = (ExpandDatePicker) contentLayout.findViewWithTag("regDate");
		validateDatePicker = (ExpandDatePicker) contentLayout.findViewWithTag("validateDate");
		insureDatePicker = (ExpandDatePicker) contentLayout.findViewWithTag("insureDate");

		carPicView = (ExpandImageShow) findViewById(R.id.carPic);
		carPicView.setModule("common");
		carPicView.setCount(1);
		carPicView.setFileUploadUrl(app.config.ApiUrls.FILE_UPLOAD_URL);
		// 0 is the value of View.VISIBLE, so the add button starts out shown.
		carPicView.setAddBtnVisibility(0);

		// 保存
		saveCallback = new ResponseCallback(mContext) {

			@Override
			protected void onSuccess2(String json) {
				DialogHelper.dismissLoading(mContext);
				try {

					JSONObject jsonObj = new JSONObject(json)
							.getJSONObject("data");
					String resultCode = jsonObj.getString("resultCode");

					// Only code "0" counts as success. Any other code shows an error toast. A
					// parse failure only prints the stack trace; the loading dialog has already
					// been dismissed above.
					if ("0".equals(resultCode)) {
						TipsToast.showShortSuccess(mContext, "保存成功！");
						// Raises a flag in DataMgr so that a refresh is requested after this
						// screen closes.
						DataMgr.getInstance().setRefreshList(true);
						finish();
					} else {
						TipsToast.showShortError(mContext, "保存失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
	}

	@Override
	protected void initData() {
		// A non-null "idRsCar" extra, as sent by the detail screen, switches the title and loads
		// the record; without it the form stays empty for a new entry.
		if (getIntent().getStringExtra("idRsCar") != null) {
			titleView.setTitletText("车辆修改");
			vehicleId = getIntent().getStringExtra("idRsCar");
			vehicleService.loadCarById(vehicleId, new ResponseCallback(mContext) {

				@Override
				protected void onSuccess2(String json) {
					DialogHelper.dismissLoading(mContext);

					List<String> photoPaths = new ArrayList<String>();

					try {
						JSONObject jsResult = new JSONObject(json)
								.getJSONObject("data");
						JSONObject detail = jsResult.getJSONObject("detail");
						String domain = jsResult.getString("domain");

						String photoPath = JsonUtil.getStringOrEmpty(detail,
								"carPhotoUrl");
						// The display URL is domain plus path, but it is used only when the path
						// is non-empty, so a bare domain is never shown.
						String url = domain + photoPath;
						if (!"".equals(photoPath)) {
							carPhotoUrl = photoPath;
							photoPaths.add(url);
						}

						// Fills every tagged widget whose tag matches a key in detail. The lines
						// after it then set the fields that need separate handling: the org, the
						// people, the type and the dates.
						FormViewHelper.setValuesFromJson(contentLayout, detail);

						if (!"".equals(photoPath)) {
							carPicView.showImagePaths(photoPaths);
						}
						// In edit mode the photo view and its add button are shown whether or not
						// a photo exists.
						carPicView.setVisibility(View.VISIBLE);
						carPicView.setAddBtnVisibility(View.VISIBLE);

						gridSpinner.setText(JsonUtil.getStringOrEmpty(detail, "orgName"));
						gridSpinner.setGridName(JsonUtil.getStringOrEmpty(detail, "orgName"));
						gridSpinner.setInfoOrgId(JsonUtil.getStringOrEmpty(detail, "orgId"));
						rcUserText.setText(
								JsonUtil.getStringOrEmpty(detail, "rcUserName"));
						rcUserId = JsonUtil.getStringOrEmpty(detail,
								"rcUserId");
						rcOwnerText.setText(JsonUtil.getStringOrEmpty(detail, "rcOwnerName"));
						// The owner id is read from "rsId", the same key fillSaveParams writes it
						// back under.
						rcOwnerId = JsonUtil.getStringOrEmpty(detail, "rsId");
						rcTypeSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(detail, "rcType"));
						// Dates come back as timestamps and are formatted into the pickers' text
						// form.
						regDatePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "regDate")));
						validateDatePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "validateDate")));
						insureDatePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "insureDate")));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 验证录入数据
	 */
	public boolean validateInput() {
		// Checks run in order, and the first failure shows a toast and returns false. The org
		// check tests only for null, not for an empty name.
		if (gridSpinner.getGridName() == null) {
			DialogToastUtil.showToast(mContext, "单位(镇/街道)不能为空");
			return false;
		}
		if ("".equals(rcCardEdit.getValue())) {
			DialogToastUtil.showToast(mContext, "车辆号码不能为空");
			return false;
		}
		if ("".equals(rcUserText.getText())) {
			DialogToastUtil.showToast(mContext, "使用人不能为空");
			return false;
		}
		if ("".equals(rcOwnerText.getText())) {
			DialogToastUtil.showToast(mContext, "车辆所有人不能为空");
			return false;
		}
		if ("".equals(rcTypeSpinner.getSelectedItemValue())) {
			DialogToastUtil.showToast(mContext, "车辆类别不能为空");
			return false;
		}
		if ("".equals(idCodeEdit.getValue())) {
			DialogToastUtil.showToast(mContext, "车辆识别代号不能为空");
			return false;
		}
		if ("".equals(identityCardEdit.getValue())) {
			DialogToastUtil.showToast(mContext, "身份证不能为空");
			return false;
		}
		// The format check runs only after the emptiness check above has passed.
		if (!ValidateUtil.isIdCard(identityCardEdit.getValue())) {
			TipsToast.showShortToast(mContext, "身份证输入异常");
			return false;
		}
		// Phone is optional; a non-empty value passes if it is either a mobile number or a
		// landline number.
		if (!("".equals(phoneEdit.getValue()))) {
			if ((!ValidateUtil.isMobilePhone(phoneEdit.getValue()))
					&& (!ValidateUtil.isTelephone(phoneEdit.getValue()))) {
				TipsToast.showShortWarning(mContext, "联系电话请输入有效手机号码或电话号码");
				return false;
			}
		}
		// Price is optional. "1000000" exceeds 999999.99 and is rejected, and "abc" makes
		// Double.valueOf throw NumberFormatException, which is caught as invalid input; "12.5"
		// passes.
		try {
			if ((!"".equals(rcCarPriceEdit.getValue()))
					&& Double.valueOf(rcCarPriceEdit.getValue()) > 999999.99) {
				DialogToastUtil.showToast(mContext, "价值超过最大数值999999.99");
				return false;
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(mContext, "价值输入非法");
			return false;
		}
		
		return true;
	}

	private void fillSaveParams() {
		// Form values go in first, so the explicit keys below override any same-named values
		// collected from the layout.
		saveParams.putAll(FormViewHelper.collectValues(contentLayout));
		saveParams.put("rcUserName", rcUserText.getText());
		saveParams.put("rcUserId", rcUserId);
		saveParams.put("rcOwnerName", rcOwnerText.getText());
		saveParams.put("rsId", rcOwnerId);
		
		if (vehicleId != null) {
			saveParams.put("idRsCar", vehicleId);
		}
		// A newly uploaded image takes priority, then the loaded path, then an empty string, so
		// "carPhotoUrl" is always sent.
		if (carPicView.getValue().size() != 0) {
			saveParams.put("carPhotoUrl", carPicView.getValue().get(0));
		} else {
			if( carPhotoUrl != null){
				saveParams.put("carPhotoUrl", carPhotoUrl);
			}else{
				saveParams.put("carPhotoUrl", "");
			}
		}
	}
}
