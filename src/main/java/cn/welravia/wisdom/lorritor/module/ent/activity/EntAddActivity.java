/*
 * Form for adding or editing a food and drug enterprise, with a different layout and extra fields
 * when the stored user org code starts with a fixed prefix. initViews finds the widgets and wires
 * the pickers and the save button. loadCategories reads an optional "cbiId" extra and loads the
 * option lists, then either draws the category checkboxes for a new record or calls loadDetail,
 * which fills the form before drawing them. The checkboxes write their state back into the shared
 * categories list, which validateInput reads through collectCheckedCategories. On save,
 * validateInput, collectParams and the save request run in that order, and success returns to the
 * list screen.
 */
package cn.welravia.wisdom.lorritor.module.ent.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.RoomSelectDialog;
import app.dialog.TipsToast;

import taltafen.CbiBo;

import cn.welravia.common_base.util.ParseUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.AutoLineLayout;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import com.baidu.location.BDLocation;

import http2.ResponseCallback;

import location2.CoordinateConverter;
import location2.CoordinateResult;
import location2.LocationHelper;

import people.PersonSelectPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食药企业新增/编辑页
 */
public class EntAddActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private DetailFooterView footerBar;
	private LinearLayout baseLayout;
	/**
	 * Request object used to load options, load the detail and save. It is created in initViews
	 * below the footer listener, and that listener reads it only when clicked.
	 */
	private CbiBo saveTask;

	/**
	 * Record id from the intent. Null means a new record; a value switches to edit mode and is
	 * sent as "cbiId".
	 */
	private String cbiId;

	private ExpandGridSpinner gridSpinner;

	private ExpandEditSelectText representativeText;
	private PersonSelectPopup representativeDialog;
	private ExpandSelectText corpBuildingSelect;
	private RoomSelectDialog buildingDialog;
	/**
	 * Set only by the building picker or by loadDetail. It stays null until then, and
	 * validateInput rejects a null id outside the regional mode.
	 */
	private String corpBuildingId;
	private AutoLineLayout categoryLayout;

	private ExpandEditText registrationNumText;
	private ExpandEditText corpNameText;
	private ExpandEditText ownerTelText;
	private ExpandEditText capitalText;
	
	/**
	 * Save parameters. The map is kept across save attempts, so keys from an earlier attempt stay
	 * unless collectParams overwrites or removes them.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Category options with their checked flags. The checkboxes built in fillCategories write into
	 * these items.
	 */
	private List<SpinnerItem> categories = new ArrayList<SpinnerItem>();
	private List<String> selectedCategories = new ArrayList<String>();

	private LinearLayout reduceLayout;
	private LinearLayout addLayout;
	private ExpandDialogSpinner busStatusSpinner;
	private ExpandToggleBtn riskRatingToggle;
	private ExpandDatePicker startDatePicker;
	private ExpandDatePicker endDatePicker;
	private Button locationButton;
	
	ExpandEditText registeredCapitalText;
	ExpandEditText emailText;
	ExpandEditText faxText;
	ExpandEditText phoneText;

	@Override
	protected int getLayoutId() {
		return R.layout.ent_add_activity;
	}

	/**
	 * Set once in initViews from the org code prefix. It swaps the two layouts, relabels fields,
	 * and shows the location button and the phone field. It also relaxes the building and
	 * registration checks and adds coordinates, bus status and risk rating to the form.
	 */
	private boolean zhangzhouMode = false;
	/**
	 * Converted coordinates, taken from the location button or the loaded record. They are 0 until
	 * set and are sent as "y" and "x" only in the regional mode.
	 */
	private double latitude;
	private double longitude;
	private List<SpinnerItem> cateTypeItems = new ArrayList<SpinnerItem>();
	
	@Override
	protected void initViews() {
		if (PreferenceHelper.getString5(context, "userOrgCode").startsWith("3506")) {
			zhangzhouMode=true;
		}
		phoneText = (ExpandEditText) findViewById(R.id.phone);
		
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("食药企业新增");
		titleBar.setRightButtonVisibility(View.GONE);
		
		reduceLayout = (LinearLayout) findViewById(R.id.zhangzhou_jianshao);
		addLayout = (LinearLayout) findViewById(R.id.add_zhangzhou_xinzeng);
		
		busStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.ent_add_edspinner_busStatus);
		riskRatingToggle = (ExpandToggleBtn) findViewById(R.id.ent_add_etbtn_riskRating);
		endDatePicker = (ExpandDatePicker) findViewById(R.id.edp_endDoBusiDate);
		startDatePicker = (ExpandDatePicker) findViewById(R.id.edp_startDoBusiDate);
		locationButton = (Button) findViewById(R.id.btn_location);
		registeredCapitalText = (ExpandEditText) findViewById(R.id.registeredCapital);
		emailText = (ExpandEditText) findViewById(R.id.email);
		faxText = (ExpandEditText) findViewById(R.id.fax);
		
		if (zhangzhouMode) {
			reduceLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
			registeredCapitalText.setText("注册资本/资金总额");
			emailText.setText("电子邮箱地址");
			faxText.setText("企业传真");
			
			locationButton.setVisibility(View.VISIBLE);
			
			SpinnerItem XinZeng = new SpinnerItem("需要", "1");
			SpinnerItem JianShao = new SpinnerItem("不需要", "0");
			riskRatingToggle.setOptions(XinZeng, JianShao);
			
			phoneText.setVisibility(View.VISIBLE);
		}
		footerBar = (DetailFooterView) findViewById(R.id.footerbar);
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs before collection because validateInput calls
				// collectCheckedCategories. That call fills selectedCategories, which the request
				// sends alongside params.
				if (validateInput()) {
					collectParams();
					DialogHelper.showLoading(context, "保存中...");
					saveTask.searchRecordsByCategory(new ResponseCallback(context) {
						
						@Override
						protected void onSuccess2(String response) {
							DialogHelper.dismissLoading(EntAddActivity.this.context);
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONObject data = jsonObject.getJSONObject("data");
								String saveResultText = jsonObject.getString("desc");
								// Success is judged by data.resultCode equal to "0", and the
								// top-level "desc" text is shown for both outcomes. A missing
								// field throws JSONException, which is only printed; the loading
								// dialog has already been dismissed by then.
								String resultCode = data.getString("resultCode");
								
								if ("0".equals(resultCode)){
									TipsToast.showShortSuccess(EntAddActivity.this.context, saveResultText);
									// Flags the list for refresh and opens the list screen with
									// CLEAR_TOP, which clears any screens above it if it is
									// already in the task. It then finishes this screen.
									DataMgr.getInstance().setRefreshList(true);
									Intent intent = new Intent(EntAddActivity.this.context, EntListActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}else {
									TipsToast.showShortError(EntAddActivity.this.context, saveResultText);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},params, selectedCategories);

				}
			}
		});

		saveTask = new CbiBo(context);
		baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
		gridSpinner = (ExpandGridSpinner) baseLayout
				.findViewWithTag("gridId");
		categoryLayout = (AutoLineLayout) this
				.findViewById(R.id.categoryContent);

		representativeText = (ExpandEditSelectText) baseLayout
				.findViewWithTag("representativeName");
		representativeText.setOnTextChange(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any typing marks the representative as free text, so collectParams drops the
				// stored person id.
				representativeChanged = true;	
			}
		});
		representativeText
				.setOnButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is built once and reused. It receives the field's value only
						// at creation time.
						if (representativeDialog == null) {
							representativeDialog = new PersonSelectPopup(
									EntAddActivity.this.context,
									new CommonListDialog.ListDataCallback() {
										@Override
										public void onItemLoaded(
												Map<String, Object> item) {
											representativeText.setValue(item
													.get("name").toString());
											representativeRsId = item.get("ciRsId").toString();
											// Cleared after setValue so that the picked person's
											// id is kept and sent as "corRsId".
											representativeChanged = false;
										}
									}, representativeText.getValue(),
									new CommonListDialog.RefreshListener() {

										@Override
										public void onRefresh() {
											representativeText.setValue("");
										}
									});
						}
						representativeDialog.show();
					}
				});

		corpBuildingSelect = (ExpandSelectText) baseLayout
				.findViewWithTag("corpBuildingId");
		corpBuildingSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buildingDialog == null) {
					buildingDialog = new RoomSelectDialog(
							EntAddActivity.this.context,
							new RoomSelectDialog.OnRoomSelectedListener() {

								@Override
								public void onSelected(Map<String, String> map2) {

									// The building id is kept for collectParams; only the building
									// name is shown in the field.
									corpBuildingId = StringUtil.nullToEmpty(map2
											.get("buildingId"));
									String buildingName = StringUtil
											.nullToEmpty(map2
													.get("buildingName"));
									corpBuildingSelect
											.setSelectValue(StringUtil
													.nullToEmpty(buildingName));
								}
							}, true);
				}
				buildingDialog.show();
			}
		});

		registrationNumText = (ExpandEditText) baseLayout
				.findViewWithTag("registrationNum");
		if (zhangzhouMode) {
			// In the regional mode the registration number is relabeled, and it and the building
			// are made optional, matching the checks that validateInput skips in that mode.
			if (registrationNumText != null) {
				registrationNumText.setText("工商注册号(营业执照)");
				registrationNumText.setLabelRequired(false);
				corpBuildingSelect.setLabelRequired(false);
			}
		}
		corpNameText = (ExpandEditText) baseLayout.findViewWithTag("corName");
		ownerTelText = (ExpandEditText) baseLayout.findViewWithTag("ownerTel");
		capitalText = (ExpandEditText) baseLayout
				.findViewWithTag("registeredCapital");
		
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationHelper helper = new LocationHelper();
				DialogHelper.showLoading(EntAddActivity.this.context, "正在定位");
				helper.requestLocation(EntAddActivity.this.context,
						new LocationHelper.LocationCallback() {

					@Override
					public void onLocation(BDLocation location) {
						// The raw location is converted with CoordinateConverter before it is
						// stored, so latitude and longitude hold only converted values once this
						// callback ends.
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						System.out.println("定位结果(未转换):x:" + longitude
								+ "y:" + latitude);
						CoordinateResult c = CoordinateConverter
								.convert(latitude,
										longitude);
						longitude = c.getLongitude();
						latitude = c.getLatitude();
						
						DialogHelper.dismissLoading(context);
						
						System.out.println("定位结果:x:" + longitude
								+ "y:" + latitude);
						TipsToast.showShortSuccess(context, "定位成功");
					}

					@Override
					public void onFailure() {
						// On failure the previous coordinates stay unchanged.
						DialogHelper.dismissLoading(context);
						TipsToast.showShortError(context, "定位失败");
					}
				});
			}
		});
	}

	/**
	 * Checks the fields in order and stops at the first failure, usually with a message. The order
	 * is grid, then building and registration number (both skipped in the regional mode), then
	 * company name, optional owner phone, capital, at least one category, optional contact phones
	 * and the business date range. Returns true only when every check passes.
	 */
	private boolean validateInput() {
		if (gridSpinner.getGridId() == null) {
			TipsToast.showShortToast(context, "所属网格不能为空");
			return false;
		}
		if (corpBuildingId == null && !zhangzhouMode) {
			TipsToast.showShortToast(context, "所在楼栋不能为空");
			return false;
		}
		if ("".equals(registrationNumText.getValue()) && !zhangzhouMode) {
			TipsToast.showShortToast(context, "企业营业执照不能为空");
			return false;
		}
		if ("".equals(corpNameText.getValue())) {
			TipsToast.showShortToast(context, "企业名称不能为空");
			return false;
		}
		// An empty owner phone is allowed. A non-empty one must pass the mobile, landline or
		// area-code landline check.
		if (!"".equals(ownerTelText.getValue())) {
			if (!ValidateUtil.isMobileNumber(ownerTelText.getValue())
					&& !ValidateUtil.isLandlineNumber(ownerTelText.getValue())
					&& !ValidateUtil.isLandlineWithAreaCode(ownerTelText.getValue())) {
				TipsToast.showShortToast(context, "负责人联系电话输入异常");
				return false;
			}
		}
		try {
			if (!"".equals(capitalText.getValue())) {
				// Double.valueOf accepts forms such as "12.5" or "1e3". "1e8" is 100000000, which
				// is above the limit and rejected, while text such as "abc" throws and lands in
				// the catch below.
				double MoneyRegistered = Double.valueOf(capitalText.getValue());
				if (MoneyRegistered>9999999.99) {
					DialogToastUtil.showToast(context, "注册资金大于9999999.99");
					return false;
				}
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(context, "注册资金输入非法");
			return false;
		}
		// Rebuilds selectedCategories from the checked flags, so the save request sends the
		// current choices.
		collectCheckedCategories();
		if (selectedCategories.size() < 1) {
			DialogToastUtil.showToast(context, "企业类型为必选项");
			return false;
		}
		//联系电话判断
		if (!StringUtil.isEmpty(phoneText.getValue())) {
			// Several numbers may be separated by commas, so "a,b" is checked as "a" and "b". Each
			// part must pass the phone or mobile check.
			String[] phoneNumber = phoneText.getValue().split(",");
			for (String string : phoneNumber) {
				if (!(ValidateUtil.isPhoneNumber(string)||ValidateUtil.isMobileNumber(string))) {
					DialogHelper.showMessage(context, "联系电话格式不正确");
					return false;
				}
			}
		}

		// The range is checked only when both dates are set. An end date reported as before the
		// start is rejected. A parse failure also returns false, but it shows no message.
		if (!"".equals(startDatePicker.getValue())&&!"".equals(endDatePicker.getValue())) {
			String startDoBusiDate = startDatePicker.getValue();
			String endDoBusiDate = endDatePicker.getValue();
			try {
				Date dateToCompare1 = DateUtils.parseDate(startDoBusiDate,
						"yyyy-MM-dd");
				Date dateToCompare2 = DateUtils.parseDate(endDoBusiDate,
						"yyyy-MM-dd");
				if (DateUtils.isBefore(dateToCompare2, dateToCompare1)) {
					DialogHelper.showMessage(context, "经营期限止要晚于经营期限起！");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private void collectParams() {
		// Tagged form values are copied first, so the explicit puts below override any key with
		// the same name.
		params.putAll(FormViewHelper.collectValues(baseLayout));
		if (cbiId != null) {
			params.put("cbiId", cbiId);
		}
		if (zhangzhouMode) {
			// Coordinates are sent as strings, longitude under "x" and latitude under "y". They
			// are "0.0" if no location was taken or loaded.
			params.put("x", ""+longitude);
			params.put("y", ""+latitude);
			// In this mode an end date that was already collected is replaced with an empty
			// string.
			if (params.containsKey("endDoBusiDateStr")) {
				params.put("endDoBusiDateStr", "");
			}
		}
		params.put("representativeName",
				representativeText.getValue());
		// The stored person id is sent only while the name still matches the picked or loaded
		// person. After the user types, any earlier "corRsId" is removed.
		if (!representativeChanged) {
			params.put("corRsId", representativeRsId);
		} else {
			params.remove("corRsId");
		}
		if (corpBuildingId != null) {
			params.put("corpBuildingId", corpBuildingId);
		}
	}

	/**
	 * Pairs with representativeRsId. It is false while the name came from the picker or the loaded
	 * record, and true once the user types.
	 */
	boolean representativeChanged = false;
	String representativeRsId = "";

	/**
	 * Rebuilds the selected values from scratch each time, so repeated calls leave no duplicates.
	 */
	private void collectCheckedCategories() {
		selectedCategories.clear();
		for (SpinnerItem item : categories) {
			if (item.getCheck()) {
				selectedCategories.add(item.getValue());
			}
		}
	}

	@Override
	protected void loadCategories() {
		// A "cbiId" extra switches the page to edit mode and changes the title.
		if (getIntent().getStringExtra("cbiId") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			titleBar.setTitletText("食药企业编辑");
		}

		saveTask.loadRecordOptions(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(response);
					JSONObject data = jsonObject.getJSONObject("data");
					// The option lists are replaced rather than appended, so a repeated load does
					// not duplicate entries.
					categories.clear();
					categories.addAll(DictListUtils.parseItemsFromObject(
							data, "category"));
					if(zhangzhouMode){
						cateTypeItems.clear();
						cateTypeItems.addAll(DictListUtils.parseItemsFromObject(data, "cateTypeDC"));
						busStatusSpinner.setSpinnerItem(cateTypeItems);
					}
					// Items whose text matches "食品" are checked first. For an existing record,
					// loadDetail then applies the record's saved categories before the checkboxes
					// are drawn.
					DictListUtils.checkByTexts(categories,
							"食品");
					// The checkboxes are drawn once: here for a new record, or in loadDetail after
					// the saved categories are applied, so their first state reflects the record.
					if (cbiId == null) {
						fillCategories(categoryLayout, categories);
					}
					if (cbiId != null) {
						loadDetail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadDetail() {
		DialogHelper.showLoading(context, "数据获取中...");
		saveTask.loadRecord(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(EntAddActivity.this.context);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject data = jsonObject.getJSONObject("data");
					JSONObject detail = data.getJSONObject("detail");
					// setValuesFromJson fills the tagged fields. Grid, building and representative
					// each need both a name and an id, so they are set separately.
					FormViewHelper.setValuesFromJson(baseLayout, detail);
					gridSpinner.setText(JsonUtil.getStringOrEmpty(detail,
							"gridName"));
					gridSpinner.setGridName(JsonUtil.getStringOrEmpty(detail,
							"gridName"));
					gridSpinner.setGridId(JsonUtil.getStringOrEmpty(detail,
							"gridId"));
					corpBuildingSelect.setSelectValue(JsonUtil
							.getStringOrEmpty(detail, "corpBuildingName"));
					corpBuildingId = JsonUtil.getStringOrEmpty(detail,
							"corpBuildingId");
					representativeText.setValue(JsonUtil.getStringOrEmpty(detail,
							"representativeName"));
					representativeRsId = JsonUtil.getStringOrEmpty(detail,
							"corRsId");
					// Keeps the loaded "corRsId" paired with the loaded name until the user edits
					// it.
					representativeChanged = false;
					DictListUtils.checkByTexts(categories,
							JsonUtil.getStringOrEmpty(detail, "categoryStr"));
					fillCategories(categoryLayout, categories);
					if (zhangzhouMode) {
						busStatusSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(detail, "busStatus"));
						riskRatingToggle.setValue(JsonUtil.getStringOrEmpty(detail, "riskRating"));
						// The current coordinates are passed to parseDouble as the fallback
						// values.
						longitude = ParseUtil.parseDouble(JsonUtil.getStringOrEmpty(detail, "x"), longitude);
						latitude = ParseUtil.parseDouble(JsonUtil.getStringOrEmpty(detail, "y"), latitude);
						// The dates arrive as millisecond strings. An empty or non-numeric value
						// throws here, which skips the end date.
						startDatePicker.setValue(DateUtils.formatDate(Long.parseLong(JsonUtil.getStringOrEmpty(detail, "startDoBusiDate"))));
						endDatePicker.setValue(DateUtils.formatDate(Long.parseLong(JsonUtil.getStringOrEmpty(detail, "endDoBusiDate"))));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, cbiId);
	}

	/**
	 * Inflates one row per category with a labelled checkbox and appends it to the layout without
	 * clearing what is already there. Each checkbox listener keeps its item's checked flag in step
	 * with the box. The listener is attached before the initial setChecked, so the box and the
	 * item start out in agreement.
	 */
	private void fillCategories(AutoLineLayout categoryLayout2,
			List<SpinnerItem> categories2) {
		for (final SpinnerItem item : categories2) {
			String text = item.getText();
			LayoutInflater _LayoutInflater = LayoutInflater.from(this);
			LinearLayout contentView = (LinearLayout) _LayoutInflater.inflate(
					R.layout.muti_item_pages, null);
			TextView title = (TextView) contentView.findViewWithTag("textview");
			title.setText(text);
			CheckBox checkBox = (CheckBox) contentView
					.findViewWithTag("checkbox");
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						item.setCheck(true);
					} else {
						item.setCheck(false);
					}
				}
			});
			if (item.getCheck()) {
				checkBox.setChecked(true);
			}
			categoryLayout2.addView(contentView);
		}
	}
}
