/*
 * Form screen that creates a new unit room or edits an existing one. initComponents wires the
 * footer's left button to a fixed sequence: validateForm, then collectFormData, then saveRoomInfo.
 * initData reads buildingId, orgId and roomId from the intent. When roomId is present, initData
 * loads the stored detail into the same widgets. formParams is one map reused across submits, so
 * keys from an earlier attempt stay in it. A successful save raises DataMgr's refresh flag and
 * finishes the screen.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import building.request.BuildingBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增/编辑单元房屋页面
 *
 */
public class UnitAddJjActivity extends BaseActivity {

	private BaseTitleView titleView;
	private DetailFooterView footerView;

	private String buildingId;
	private String orgId;

	/**
	 * Assigned in initComponents after the click listener is registered; the listener only
	 * dereferences it when clicked, by which point it is set.
	 */
	private BuildingBo unitService;
	private LinearLayout detailLayout;
	private ComEditText roomNameInput;
	private ComEditText floorInput;
	private ComEditText areaInput;
	private ComEditText ownerPhoneInput;
	private ComEditText ownerInput;
	private ExpandImageShow picShow;
	private ComDialogSpinner unitUsesSpinner;

	// 初始化房屋结构(图片)url
	private String houseStructureUrl;
	// 房间参数集合
	private Map<String, String> formParams = new HashMap<String, String>();
	// 修改时的房间id
	private String roomId;

	@Override
	protected int getMainContentViewId() {
		return R.layout.buildiing_unit_add_jj_activity;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("单元采集");
		titleView.setRightButtonVisibility(View.GONE);
		footerView = (DetailFooterView) findViewById(R.id.footer);
		footerView.setRightButtonVisibility(View.GONE);
		footerView.setLeftButtonVisibility(View.VISIBLE);
		footerView.setLeftButtonOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failed check shows its own toast and returns false, so nothing is collected
				// or sent.
				if (validateForm()) {
					// 收集表单数据
					collectFormData();

					DialogHelper.showLoading(UnitAddJjActivity.this.activity, "数据提交中...");
					unitService.saveRoomInfo(
							new ResponseCallback(UnitAddJjActivity.this.activity) {

								@Override
								protected void onSuccess2(String result) {
									DialogHelper.dismissLoading(UnitAddJjActivity.this.activity);
									try {
										JSONObject json = new JSONObject(result);
										JSONObject data = json
												.getJSONObject("data");
										// Only resultCode "0" inside data counts as success. A
										// missing data object or resultCode throws, which lands in
										// the catch and shows the data-error message instead.
										if (!"0".equals(data
												.getString("resultCode"))) {
											DialogHelper.showMessage(
													UnitAddJjActivity.this.activity,
													"保存失败");
										} else {
											TipsToast.showShortSmile(
													UnitAddJjActivity.this.activity,
													"保存成功");
											// The shared refresh flag is set before finish so that
											// it is already raised when this screen closes.
											DataMgr.getInstance()
													.setRefreshList(true);
											UnitAddJjActivity.this.activity.finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
										DialogHelper.showMessage(
												UnitAddJjActivity.this.activity,
												"数据异常，保存失败");
									}
								}

							}, formParams);
				}
			}
		});

		unitService = new BuildingBo(this.activity);
		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
		// Widgets are located by tag inside detailLayout, so the layout's tags must match these
		// strings exactly; an unmatched tag yields null and fails on first use.
		roomNameInput = (ComEditText) detailLayout.findViewWithTag("roomName");
		floorInput = (ComEditText) detailLayout.findViewWithTag("floor");
		areaInput = (ComEditText) detailLayout.findViewWithTag("constructionArea");
		ownerPhoneInput = (ComEditText) detailLayout.findViewWithTag("ownerPhone");
		ownerInput = (ComEditText) detailLayout.findViewWithTag("owner");
		unitUsesSpinner = (ComDialogSpinner) detailLayout.findViewWithTag("unitUses");
		// Spinner choices come from the unit-use dictionary cached in DataManager, which
		// UnitListActivity.onDataLoaded fills from its list response.
		unitUsesSpinner.setSpinnerItem(DataManager.getInstance().getUnitUses());

		// 初始化房屋结构(图片)字段
		picShow = (ExpandImageShow) detailLayout.findViewWithTag("picShow");
		picShow.setModule("common");
		// A count of 1 allows only one house-structure image, which is why collectFormData reads
		// only index 0 of picShow's value.
		picShow.setCount(1);
		picShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
	}

	@Override
	protected void initData() {

		// Both ids are taken together or not at all; if either extra is missing, both stay null
		// and are later put into formParams as null.
		if (getIntent().getStringExtra("buildingId") != null&&getIntent().getStringExtra("orgId")!= null) {
			buildingId =getIntent().getStringExtra("buildingId");
			orgId = getIntent().getStringExtra("orgId");
		}

		// The presence of roomId switches the screen into edit mode, with a new title and a detail
		// load.
		if (getIntent().getStringExtra("roomId") != null) {
			roomId =getIntent().getStringExtra("roomId");
			titleView.setTitletText("单元修改");

			DialogHelper.showLoading(this.activity);
			unitService.loadRoomDetail(new ResponseCallback(this.activity) {
				@Override
				protected void onSuccess2(String result) {
					DialogHelper.dismissLoading(UnitAddJjActivity.this.activity);
					List<String> pre = new ArrayList<String>();
					try {
						JSONObject json = new JSONObject(result);
						JSONObject data = json.getJSONObject("data");
						JSONObject detail = data.getJSONObject("detail");
						String domain = data.getString("domain");
						String fullPath = domain+JsonUtil.getStringOrEmpty(detail, "houseStructure");
						List<Map<String, String>> imagesList = new ArrayList<Map<String,String>>();
						// 加载图片
						if(!"".equals(JsonUtil.getStringOrEmpty(detail, "houseStructure"))){
							Map<String, String> map = new HashMap<String, String>();
							map.put("fullPath", domain+JsonUtil.getStringOrEmpty(detail, "houseStructure"));
							map.put("fileName", "");
							map.put("uploadedUrl", JsonUtil.getStringOrEmpty(detail, "houseStructure"));
							map.put("domain", domain);
							map.put("id", JsonUtil.getStringOrEmpty(detail, "houseStructure"));
							map.put("fileId", "0");
							imagesList.add(map);
							picShow.setImagesFromMaps(imagesList);
						}
						// The generic fill works by tag. The spinner is then set separately
						// because it needs both the stored code and the label looked up from the
						// dictionary.
						FormViewHelper.setValuesFromJson(detailLayout, detail);
						unitUsesSpinner.setSelectedItemValue(JsonUtil.getStringOrEmpty(detail, "unitUses"));
						unitUsesSpinner.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getUnitUses(),JsonUtil.getStringOrEmpty(detail, "unitUses")));
						picShow.setVisibility(View.VISIBLE);
						picShow.setAddBtnVisibility(View.VISIBLE);
					} catch (Exception e) {
						// Parse failures are only printed, so the form may be left partly filled
						// with no message.
						e.printStackTrace();
					}
				}
			}, roomId);
		}
	}

	/**
	 * 收集表单数据。
	 */
	private void collectFormData() {
		// roomId is sent only when editing, which separates an update from an insert in the same
		// request.
		if(roomId!=null){
			formParams.put("roomId", roomId);
		}
		formParams.put("buildingId", buildingId);
		formParams.put("orgId", orgId);
		formParams.put("unitCode", roomNameInput.getValue());
		// houseStructure is chosen in this order. If an image is currently shown, its first value
		// is sent. Otherwise, if an image was deleted, an empty string clears it. Otherwise
		// houseStructureUrl is sent when set, and an empty string when it is not.
		if(picShow.getValue().size() != 0){
			formParams.put("houseStructure", picShow.getValue().get(0));
		}else{
			if(picShow.getDelImage().size()>0){
				formParams.put("houseStructure", "");
			}else{
				if(houseStructureUrl!=null){
					formParams.put("houseStructure", houseStructureUrl);
					
				}else{
					formParams.put("houseStructure", "");
				}
			}
			
		}
		// putAll runs last, so any key that FormViewHelper also returns overwrites the explicit
		// values set above.
		formParams.putAll(FormViewHelper.collectValues(detailLayout));
	}

	/**
	 * Checks run top to bottom and stop at the first failure. The order is unit name, use, floor,
	 * area presence, area range, owner name, then phone format.
	 */
	private boolean validateForm() {
		if ("".equals(roomNameInput.getValue())) {
			DialogToastUtil.showToast(activity, "单元名称不能为空");
			return false;
		}
		if ("".equals(unitUsesSpinner.getSelectedItemValue())) {
			DialogToastUtil.showToast(activity, "使用用途不能为空");
			return false;
		}
		if ("".equals(floorInput.getValue())) {
			DialogToastUtil.showToast(activity, "所在楼层不能为空");
			return false;
		}
		if ("".equals(areaInput.getValue())) {
			DialogToastUtil.showToast(activity, "建筑面积不能为空");
			return false;
		}
		try {
			if(!"".equals(areaInput.getValue())){
				// Double.valueOf throws on text such as "abc", and that is reported as illegal
				// input. "999999.99" passes, while "1000000" is rejected as too large.
				if(Double.valueOf(areaInput.getValue())>999999.99){
					DialogToastUtil.showToast(activity, "建筑面积超过最大数值999999.99");
					return false;
				}
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(activity, "建筑面积输入非法");
			return false;
		}
		if ("".equals(ownerInput.getValue())) {
			DialogToastUtil.showToast(activity, "业主姓名不能为空");
			return false;
		}
		// The phone field is optional: empty text passes. Otherwise the number must satisfy at
		// least one of ValidateUtil's mobile, phone or landline checks.
		if(!"".equals(ownerPhoneInput.getValue())&&!ValidateUtil.isMobileNumber(ownerPhoneInput.getValue())){
			if(!ValidateUtil.isPhoneNumber(ownerPhoneInput.getValue())&&!ValidateUtil.isLandlineNumber(ownerPhoneInput.getValue())){
				TipsToast.showShortWarning(activity, "业主电话请输入有效手机号码或电话号码");
				return false;
			}
		}
		return true;
	}
}
