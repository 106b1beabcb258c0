/*
 * Edits an existing rental-house record. loadData fills the form from the JSON detail passed in
 * the launching intent, and the two room selectors open a building list and take back the chosen
 * room. The footer's left button validates the form, merges all form values into formParams and
 * posts them with updateRental. formParams is shared state: loadData seeds it with rentId and
 * roomIdOld, and each save adds the current form values on top. The title-bar button opens a popup
 * that leads to the fire-safety screen for this rentId, and a successful reply opens the rental
 * list, flags it for refresh and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import widget.MenuPopup;

import http2.ResponseCallback;

import rental.api.RentalApi;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.FireSaveActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RentalModifyActivity extends BaseDetailActivity {

	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell the two
	 * selectors apart, although both results fill the same two fields.
	 */
	private static final int REQUEST_ROOM = 1;//所属房屋
	private static final int REQUEST_ADDRESS = 2;//房屋地址

	private ExpandEditText mobilePhoneInput;//联系手机
	private ExpandEditText fixedPhoneInput; //固定电话
	private ExpandEditText policePhoneInput; //民警电话
	private ExpandSelectList roomIdInput;      //所属房屋
	private ExpandSelectList roomAddressInput;   //房屋地址
	private ExpandEditText ownerNameInput;   //屋主姓名
	private ExpandEditText rentRoomNumInput;   //出租间数
	private ExpandEditText rentAreaInput;  //出租面积
	private ExpandSpinner monitoredSpinner;      //安装监控
	private ExpandSpinner safetyDoorSpinner;    //安装防盗门
	private ExpandSpinner liveTypeSpinner;     //住户类型
	private ExpandSpinner signedContractSpinner;    //签订协议

	private RentalApi rentalService;

	/**
	 * Parsed from the intent in loadData; its roomId, roomName and roomAddress seed the room
	 * selectors.
	 */
	private JSONObject  detailJson;
	private String rentId;
	/**
	 * The room id the record had when it was loaded, or an empty string if the detail has no
	 * roomId. It is sent as roomIdOld next to the room id chosen on the form.
	 */
	private String oldRoomId;

	private MenuPopup firePopup;
	private LinearLayout jinjiangLayout;

	/**
	 * 封装表单数据
	 */
	private Map<String, String> formParams = new HashMap<String, String>();

	/**
	 * Built in initContent and handed to updateRental on every save, so it must exist before the
	 * footer button is tapped.
	 */
	private ResultCallback saveCallback = null;

	@Override
	protected void initViews() {
		titleBar.setTitletText("修改出租屋信息");
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		titleBar.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the menu built by initPopup, centred on the window's root view.
				firePopup.showAtCenter(getWindow().getDecorView()
						.getRootView());
			}
		});

	}

	@Override
	protected void initData() {
		// Only the left footer button is used, and it acts as the save action.
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If validation fails, nothing is sent; validateInput has already shown a toast
				// with the reason.
				if(validateInput()){
					DialogHelper.showLoading(context,"请稍后...");
					// Collecting the form right before the request makes formParams carry what is
					// on screen now, not what was there at an earlier save.
					collectFormData();
					rentalService.updateRental(saveCallback,formParams);
				}
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.rental_modify_activity;
	}

	@Override
	protected void initContent() {
		// Builds the popup that the title-bar button shows.
		initPopup();

		roomIdInput = (ExpandSelectList) findViewById(R.id.roomId);
		roomAddressInput = (ExpandSelectList) findViewById(R.id.roomAddress);
		ownerNameInput = (ExpandEditText) findViewById(R.id.ownerName);
		rentRoomNumInput = (ExpandEditText) findViewById(R.id.rentRoomNum);
		rentAreaInput = (ExpandEditText) findViewById(R.id.rentArea);
		monitoredSpinner = (ExpandSpinner) findViewById(R.id.isMonitored);
		safetyDoorSpinner = (ExpandSpinner) findViewById(R.id.isSafetyDoor);
		liveTypeSpinner = (ExpandSpinner) findViewById(R.id.liveType);
		mobilePhoneInput = (ExpandEditText) findViewById(R.id.mobileTelephone);
		fixedPhoneInput = (ExpandEditText) findViewById(R.id.fixedTelephone);
		policePhoneInput = (ExpandEditText) findViewById(R.id.policeTelephone);
		signedContractSpinner = (ExpandSpinner) findViewById(R.id.signedContract);

		// When the package name is cn.welravia.wisdom.lorritor.jj, the monitor and safety door selectors
		// are hidden.
		if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jj")){
			monitoredSpinner.setVisibility(View.GONE);
			safetyDoorSpinner.setVisibility(View.GONE);
		}

		/**所属房屋 点击事件*/
		roomIdInput.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RentalModifyActivity.this, RentalBuildingListActivity.class);
				context.startActivityForResult(intent,REQUEST_ROOM);
			}
		});
		/**房屋地址 点击事件*/
		roomAddressInput.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RentalModifyActivity.this, RentalBuildingListActivity.class);
				context.startActivityForResult(intent,REQUEST_ADDRESS);
			}
		});


		// The same RentalApi instance sends the save and is cancelled in onBackPressedAction.
		rentalService = new RentalApi(context);
		saveCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					JSONObject resJson = json.getJSONObject("data");
					// Success is read from data.resultCode equal to "0". Any other code shows the
					// top-level desc as an error and keeps this screen open.
					if("0".equals(resJson.getString("resultCode"))){
						Intent intent = new Intent(context, RentalListActivity.class);
						context.startActivity(intent);
						// Sets the refresh flag on the shared DataMgr instance before this screen
						// finishes.
						DataMgr.getInstance().setRefreshList(true);
						TipsToast.showShortSuccess(context, "修改成功");
						context.finish();
					}else{
						TipsToast.showShortError(context, json.getString("desc"));
					}
				} catch (Exception e){
					e.printStackTrace();
				} finally {
					// In finally, so the loading dialog closes on success, on an error code and
					// when parsing throws.
					DialogHelper.dismissLoading(context);
				}
			}
		};
		// The three yes/no spinners share one array; the live type spinner gets its own list.
		monitoredSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		safetyDoorSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		signedContractSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		liveTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_rental_type));

		// Same package check as above, hiding a second group: the mobile phone field, found again
		// by its id, the permit number field and jinjiangLayout.
		if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
			ExpandEditText mobileTelephoneInput = (ExpandEditText) findViewById(R.id.mobileTelephone);
			ExpandEditText permitNoInput = (ExpandEditText) findViewById(R.id.permitNo);
			jinjiangLayout = (LinearLayout) findViewById(R.id.jinjiang_layout);

			mobileTelephoneInput.setVisibility(View.GONE);
			permitNoInput.setVisibility(View.GONE);
			jinjiangLayout.setVisibility(View.GONE);
		}
	}

	private void initPopup() {
		firePopup = new MenuPopup(context);
		firePopup.addItem("消防安全", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FireSaveActivity.class);
				// Passes this record's rentId as cbiId, with place "3". rentId is null until
				// loadData has read it from the intent.
				intent.putExtra("cbiId", rentId);
				intent.putExtra("place", "3");
				startActivity(intent);
				firePopup.dismiss();
			}
		});


	}

	@Override protected void loadData() {
		try {
			// Without a jsonString extra, the form stays blank and formParams never gets rentId or
			// roomIdOld. A parse failure is printed and skips all the steps that follow it.
			if (getIntent().getStringExtra("jsonString") != null) {
				String obj = getIntent().getStringExtra(
						"jsonString");
				detailJson = new JSONObject(obj);

				rentId = getIntent().getStringExtra("rentId");
				oldRoomId = JsonUtil.getStringOrEmpty(detailJson,"roomId");

				formParams.put("rentId", rentId);
				formParams.put("roomIdOld", oldRoomId);

				//为控件设置初始值
				FormViewHelper.setValuesFromJson((ViewGroup) findViewById(R.id.linearView), detailJson);

				// The address selector holds the same string as both its value and its shown text.
				// The room selector shows roomName but holds roomId as its value.
				roomAddressInput.setValue(JsonUtil.getStringOrEmpty(detailJson, "roomAddress"));
				roomAddressInput.setText(JsonUtil.getStringOrEmpty(detailJson, "roomAddress"));
				roomIdInput.setText(JsonUtil.getStringOrEmpty(detailJson, "roomName"));
				roomIdInput.setValue(JsonUtil.getStringOrEmpty(detailJson, "roomId"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both cases fill room and address the same way, and the result code is not checked.
		// Missing extras become empty strings, which then fail the empty checks in validateInput.
		switch(requestCode) {
			case REQUEST_ROOM:{
				if(data!=null){
					Bundle bundle = data.getExtras();
					if(bundle!=null){
						String roomId = StringUtil.nullToEmpty(bundle.getString("roomId"));
						String roomName = StringUtil.nullToEmpty(bundle.getString("roomName"));
						String roomAddress = StringUtil.nullToEmpty(bundle.getString("roomAddress"));
						roomIdInput.setValue(roomId);
						roomIdInput.setText(roomName);
						roomAddressInput.setValue(roomAddress);
						roomAddressInput.setText(roomAddress);

					}
				}
				break;
			}
			case REQUEST_ADDRESS:{
				if(data!=null){
					Bundle bundle = data.getExtras();
					if(bundle!=null){
						String roomId = StringUtil.nullToEmpty(bundle.getString("roomId"));
						String roomName = StringUtil.nullToEmpty(bundle.getString("roomName"));
						String roomAddress = StringUtil.nullToEmpty(bundle.getString("roomAddress"));
						roomAddressInput.setValue(roomAddress);
						roomAddressInput.setText(roomAddress);
						roomIdInput.setValue(roomId);
						roomIdInput.setText(roomName);
					}
				}
				break;
			}
		}
	}


	private void collectFormData() {
		// putAll replaces any earlier entry with the same key, including the seeded rentId or
		// roomIdOld if a form field uses that name. Other entries stay in place between saves.
		formParams.putAll(FormViewHelper.collectValues((LinearLayout) findViewById(R.id.content_layout)));
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false, so only one
	 * problem is reported per tap.
	 */
	public boolean validateInput() {
		// Room id and address are rejected when null or empty; owner name, room count and area
		// below are compared only with the empty string.
		if(roomIdInput.getValue() == null || "".equals(roomIdInput.getValue())) {
			TipsToast.showShortError(context, "所属房屋为空");
			return false;
		}
		if(roomAddressInput.getValue() == null || "".equals(roomAddressInput.getValue())) {
			TipsToast.showShortError(context, "房屋地址为空");
			return false;
		}
		if("".equals(ownerNameInput.getValue())) {
			TipsToast.showShortError(context, "屋主姓名为空");
			return false;
		}
		if("".equals(rentRoomNumInput.getValue())) {
			TipsToast.showShortError(context, "出租间数为空");
			return false;
		}
		if("".equals(rentAreaInput.getValue())) {
			TipsToast.showShortError(context, "出租面积为空");
			return false;
		}
		// The fixed phone is optional. If it is filled, it must pass either the landline-with-area
		// check or the plain landline check.
		if(!"".equals(fixedPhoneInput.getValue()) && !ValidateUtil.isLandlineWithArea(fixedPhoneInput.getValue()) && !ValidateUtil.isLandline(fixedPhoneInput.getValue())) {
			TipsToast.showShortWarning(context, "请输入有效联系电话");
			return false;
		}
		// The mobile phone is optional too. If it is filled, it must pass the mobile check.
		if(!"".equals(mobilePhoneInput.getValue()) && !ValidateUtil.isMobilePhone(mobilePhoneInput.getValue())) {
			TipsToast.showShortWarning(context, "请输入有效联系手机");
			return false;
		}

		// The police phone is also optional, and it passes if it is a mobile number or either
		// landline form.
		if(!"".equals(policePhoneInput.getValue()) && !ValidateUtil.isMobilePhone(policePhoneInput.getValue()) && !ValidateUtil.isLandline(policePhoneInput.getValue()) && !ValidateUtil.isLandlineWithArea(policePhoneInput.getValue())) {
			TipsToast.showShortWarning(context, "请输入有效民警电话");
			return false;
		}
		return true;
	}


	@Override
	protected void onBackPressedAction() {
		// Cancels any save request still in flight when the user backs out.
		rentalService.cancelTask();
	}
}
