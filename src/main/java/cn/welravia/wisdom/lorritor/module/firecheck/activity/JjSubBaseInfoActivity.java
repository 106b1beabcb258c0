/*
 * An Android screen for editing the base information of a fire check. It shows one of two
 * alternative form sections: a common section for one check type and a review section for the
 * other, and the check-type spinner switches between them. On load, the screen reads the intent
 * extras and can fetch a saved check from the server by its id. It then fills the forms from the
 * base-info map shared through DataMgr. Pressing the footer's left button validates only the
 * visible section and copies that section's values back into DataMgr. When no checkCode extra is
 * given, it also writes them as a row in the local FireTableDao.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.firecheck.api.FireCheckRequests;
import app.firecheck.db.FireTableDao;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JjSubBaseInfoActivity extends BaseDetailActivity {
	private LinearLayout commonLayout;
	private LinearLayout checkLayout;
	private ExpandSpinner checkTypeSpinner;
	private ExpandToggleBtn reportToggle;
	private ExpandToggleBtn grantToggle;
	private ExpandToggleBtn reviewReportToggle;
	private ExpandSpinner dangerSpinner;
	private ExpandSpinner reviewReportDeptSpinner;
	private ExpandSpinner reportDeptSpinner;
	private ExpandEditText checkPlaceEdit;
	/**
	 * Copied from the "checkPlace" intent extra in loadData and shown in checkPlaceEdit.
	 */
	private String checkPlace;
	private ExpandEditText notificationNumEdit;
	private ExpandDatePicker deadlineDatePicker;
	private ExpandSpinner reCheckSpinner;
	/**
	 * Rebuilt on every collectBaseInfo call; the same map is handed to DataMgr and serialized into
	 * recordMap.
	 */
	private Map<String, String> baseInfoValues = new HashMap<String, String>();
	private ExpandText checkCodeText;
	/**
	 * Together with siteType, read from the intent and stored as the local record's "id" and
	 * "type".
	 */
	private String localId;
	private String siteType;
	/**
	 * Reused across saves; each save overwrites its "id", "type", "baseinfo" and "time" keys.
	 */
	private Map<String, String> recordMap = new HashMap<String, String>();
	/**
	 * Assigned only in the check-type selection listener, pointing at the checkDateStr picker
	 * inside whichever section is shown; validateForm reads it first.
	 */
	private ExpandDatePicker checkDatePicker;
	private ExpandEditText checkerEdit;
	private ExpandEditText checkContentEdit;
	/**
	 * Non-null only when the "status" extra is present; it enables the type spinner, stops
	 * position 1 from switching sections and makes fillBaseInfo always fill the common section.
	 */
	private String status;
	/**
	 * Replaced on each fillDepartmentSpinner call, so it ends up holding the list of the last
	 * spinner filled.
	 */
	private List<SpinnerItem> departmentItems = new ArrayList<SpinnerItem>();
	private ExpandEditText reviewCheckerEdit;
	private ExpandEditText reviewNotificationNumEdit;
	private ExpandEditText reviewCaseNoteEdit;
	private ExpandEditText reviewCaseNumEdit;

	@Override
	protected void initViews() {
		 titleBar.setTitletText("基本信息");
		 titleBar.setRightButtonVisibility(View.GONE);

	}

	@Override
	protected void initData() {
		// Only the left footer button is used; it saves, and the message appears after
		// saveBaseInfo returns.
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateForm()){
					saveBaseInfo();
					DialogHelper.showMessage(context, "保存成功！");
				}
			}
		});
	}

	@Override
	protected void loadData() {
		if(getIntent().getStringExtra("status")!=null){
			status=getIntent().getStringExtra("status");
		}
		// A checkCode extra opens the review section with the code shown and selects type value
		// "1".
		if(getIntent().getStringExtra("checkCode")!=null){
			checkLayout.setVisibility(View.VISIBLE);
			commonLayout.setVisibility(View.GONE);
			checkCodeText.setValue(getIntent().getStringExtra("checkCode"));
			checkCodeText.setVisibility(View.VISIBLE);
			checkTypeSpinner.setSelectedByValue("1");
		}
		// With a checkId, the check is fetched from the server; the form is filled asynchronously
		// in onSuccess2.
		if(getIntent().getStringExtra("checkId")!=null){
			String id=getIntent().getStringExtra("checkId");
			FireCheckRequests requests=new FireCheckRequests(context);
			requests.submitCheckId(new ResponseCallback(context){

				@Override
				protected void onSuccess2(String result) {
					try {
						JSONObject json=new JSONObject(result);
						// Expects data.safetyCheckInfo.safetyCheckCon; any missing object throws,
						// which lands in the catch below and shows a load-failure toast.
						JSONObject json_data=json.getJSONObject("data");
						JSONObject json_safetyCheckInfo=json_data.getJSONObject("safetyCheckInfo");
						JSONObject json_safetyCheckCon=json_safetyCheckInfo.getJSONObject("safetyCheckCon");
						// The notification number goes into the review field separately, while
						// setValuesFromJson fills the common section.
						reviewNotificationNumEdit.setValue(JsonUtil.getStringOrEmpty(json_safetyCheckCon, "notificationNum"));
						FormDataCollector.setValuesFromJson(commonLayout, json_safetyCheckCon);

						if(json_safetyCheckCon.has("routineChecksType")){
							String routineChecksType=json_safetyCheckCon.getString("routineChecksType");
							// A blank routineChecksType returns early, so the DataMgr fill and the
							// enable/visibility steps below do not run for this response.
							if(StringUtil.isBlankOrNullString(routineChecksType)){
								return;
							}
							checkTypeSpinner.setSelectedByValue(routineChecksType);
						}
						if(status!=null){
							checkTypeSpinner.setEnabled(true);	
						}
						
						// Base info already held in DataMgr is applied after the server values, so
						// its values win where both set a field.
						Map<String, String> baseInfo=DataMgr.getInstance().getBaseInfo();
						if (baseInfo.size()>0)
						{
							fillBaseInfo();
						}
						// "1" is the "yes" value of the toggles set up in initReportViews, so a
						// saved yes re-enables both department spinners.
						if("1".equals(baseInfo.get("isReport")))
						{
							reportDeptSpinner.setEnabled(true);
							reviewReportDeptSpinner.setEnabled(true);
						}
						if("1".equals(baseInfo.get("isDisposeBook")))
						{
							notificationNumEdit.setVisibility(View.VISIBLE);
							deadlineDatePicker.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						DialogToastUtil.showToast(context, "数据加载失败");
					}
				}
				
			}, id);
		}else{
			// Without a checkId, only DataMgr's shared map fills the form.
			Map<String, String> baseInfo=DataMgr.getInstance().getBaseInfo();
			if (baseInfo.size()>0)
			{
				fillBaseInfo();
			}
			if("1".equals(baseInfo.get("isReport")))
			{
				reportDeptSpinner.setEnabled(true);
				reviewReportDeptSpinner.setEnabled(true);
			}
			if("1".equals(baseInfo.get("isDisposeBook")))
			{
				notificationNumEdit.setVisibility(View.VISIBLE);
				deadlineDatePicker.setVisibility(View.VISIBLE);
			}
		}
		
		// For a local record, the form is filled again from DataMgr; localId and siteType are read
		// again just below in every case.
		if (getIntent().getBooleanExtra("isLocal", false)) {
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");

			fillBaseInfo();
		}
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
		if(getIntent().getStringExtra("checkPlace")!=null){
			checkPlace=getIntent().getStringExtra("checkPlace");
			checkPlaceEdit.setValue(checkPlace);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_sub_baseinfo;
	}

	@Override
	protected void initContent() {
		commonLayout = (LinearLayout) findViewById(R.id.common_baseinfo);
		checkLayout = (LinearLayout) findViewById(R.id.check_baseinfo);
		checkTypeSpinner = (ExpandSpinner) findViewById(R.id.checkType);
		checkTypeSpinner.setEnabled(false);
		// Items come from R.array.array_fire_type; the listener maps position 0 to the common
		// section and position 1 to the review section.
		checkTypeSpinner.setSpinnerItem(DictUtil.loadItemsFromArray(context, R.array.array_fire_type));
		checkTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 always shows the common section; position 1 switches only when status
				// is null, so with a status the section stays as it was.
				if(position==0){
					commonLayout.setVisibility(View.VISIBLE);
					checkDatePicker=(ExpandDatePicker)commonLayout.findViewById(R.id.checkDateStr);
					checkLayout.setVisibility(View.GONE);
				}else
					if(position==1&&status==null){
						checkLayout.setVisibility(View.VISIBLE);
						commonLayout.setVisibility(View.GONE);
						checkDatePicker=(ExpandDatePicker)checkLayout.findViewById(R.id.checkDateStr);
					}
			}
		});
		checkCodeText=(ExpandText)findViewById(R.id.checkCode);
		checkContentEdit = (ExpandEditText) findViewById(R.id.checkContent);
		// Looked up by tag inside checkLayout, so this is the review section's field and distinct
		// from notificationNumEdit.
		reviewNotificationNumEdit=(ExpandEditText)checkLayout.findViewWithTag("notificationNum");
		initReportViews();
		initReviewViews();
	}

	// Fills the spinner with a blank "please select" item followed by the report departments
	private void fillDepartmentSpinner(View v) {
		// Views that are not ExpandSpinner are left untouched. With, for example, three
		// departments the spinner gets four items, index 0 being the blank one with value "".
		if (v instanceof ExpandSpinner) {
			ExpandSpinner spinner = (ExpandSpinner) v;
			departmentItems = new ArrayList<SpinnerItem>();
			SpinnerItem blankItem = new SpinnerItem();
			blankItem.setText("请选择");
			blankItem.setValue("");
			departmentItems.add(blankItem);
			departmentItems.addAll(DataManager.getInstance().getReportDepartmentDD());
			spinner.setSpinnerItem(departmentItems);
		}
	}

	/**
	 * The shared map is turned into JSON with toJson3 and applied to one section. getString throws
	 * when "routineChecksType" is absent, and the catch then leaves the form unchanged. Example:
	 * status null and type "1" fills checkLayout and selects "1".
	 */
	public void fillBaseInfo() {
		
		Map<String, String> baseInfoMap = DataMgr.getInstance().getBaseInfo();
		String json = JsonUtil.toJson3(baseInfoMap);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String routineChecksType=jsonObject.getString("routineChecksType");
			if(status!=null){
				FormDataCollector.setValuesFromJson(commonLayout, jsonObject);
				if(routineChecksType!=null){
					checkTypeSpinner.setSelectedByValue(routineChecksType);
				}
			}else{
				// Any value other than "0", including an empty one, goes to the review section.
				if("0".equals(routineChecksType)){
					FormDataCollector.setValuesFromJson(commonLayout, jsonObject);
					checkTypeSpinner.setSelectedByValue("0");	
				}else{
					FormDataCollector.setValuesFromJson(checkLayout, jsonObject);
					checkTypeSpinner.setSelectedByValue("1");	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void initReportViews() {
		reportToggle = (ExpandToggleBtn) findViewById(R.id.isReport);
		grantToggle = (ExpandToggleBtn) findViewById(R.id.isGrant);
		// The same two item objects are passed to both toggles.
		SpinnerItem item_y_report = new SpinnerItem();
		item_y_report.setText("是");
		item_y_report.setValue("1");
		item_y_report.setCheck(false);
		SpinnerItem item_n_report = new SpinnerItem();
		item_n_report.setText("否");
		item_n_report.setValue("0");
		item_n_report.setCheck(false);
		reportToggle.setOptions(item_y_report, item_n_report);
		grantToggle.setOptions(item_y_report, item_n_report);
		notificationNumEdit=(ExpandEditText)findViewById(R.id.notificationNum);
		deadlineDatePicker=(ExpandDatePicker)findViewById(R.id.deadlineDateStr);
		// Yes shows the notice number and deadline fields and no hides them; any other value
		// leaves them as they are.
		grantToggle.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(grantToggle.getValue())) {
					notificationNumEdit.setVisibility(View.VISIBLE);
					deadlineDatePicker.setVisibility(View.VISIBLE);
				} else if ("0".equals(grantToggle.getValue())) {
					notificationNumEdit.setVisibility(View.GONE);
					deadlineDatePicker.setVisibility(View.GONE);
				}
			}
		});
		checkPlaceEdit = (ExpandEditText) findViewById(R.id.checkPlace);
		checkPlaceEdit.requestFocus();
		checkPlaceEdit.setValue(checkPlace);
		dangerSpinner = (ExpandSpinner) findViewById(R.id.danger);
		// Items come from the DataManager dispose-status dictionary.
		dangerSpinner.setSpinnerItem(DataManager.getInstance().getJjDisposeStatusDD());
		reportDeptSpinner = (ExpandSpinner) findViewById(R.id.reportDept);
		// Stays disabled until the report toggle reads "1" or the loaded base info has isReport
		// "1".
		reportDeptSpinner.setEnabled(false);
		fillDepartmentSpinner(reportDeptSpinner);
		reportToggle.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The enabled state follows the toggle's value.
				if("1".equals(reportToggle.getValue())){
					reportDeptSpinner.setEnabled(true);
				}else
				if("0".equals(reportToggle.getValue())){
					reportDeptSpinner.setEnabled(false);
					// Reselecting the blank item makes the department collect as "".
					reportDeptSpinner.setSelectedByText("请选择");
				}
			}
		});
		// Looked up inside commonLayout; the review section's checker is R.id.checker1 in
		// checkLayout.
		checkerEdit = (ExpandEditText) commonLayout.findViewById(R.id.checker);
		checkerEdit.requestFocus();
	}


	/**
	 * Mirrors initReportViews for the review section, with its own yes/no items and department
	 * spinner.
	 */
	public void initReviewViews() {
		SpinnerItem item_y_report = new SpinnerItem();
		item_y_report.setText("是");
		item_y_report.setValue("1");
		item_y_report.setCheck(false);
		SpinnerItem item_n_report = new SpinnerItem();
		item_n_report.setText("否");
		item_n_report.setValue("0");
		item_n_report.setCheck(false);
		reviewReportToggle=(ExpandToggleBtn)findViewById(R.id.isReprotCheck);
		reviewReportToggle.setOptions(item_y_report, item_n_report);
		reviewReportDeptSpinner=(ExpandSpinner)findViewById(R.id.reportDeptCheck);
		fillDepartmentSpinner(reviewReportDeptSpinner);
		reviewReportDeptSpinner.setEnabled(false);
		reviewReportToggle.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The enabled state follows the toggle's value.
				if("1".equals(reviewReportToggle.getValue())){
					reviewReportDeptSpinner.setEnabled(true);
				}else
				if("0".equals(reviewReportToggle.getValue())){
					reviewReportDeptSpinner.setEnabled(false);
					reviewReportDeptSpinner.setSelectedByText("请选择");
				}
			}
		});
		reCheckSpinner=(ExpandSpinner)findViewById(R.id.reCheck);
		// Items come from R.array.array_fire_re_check.
		reCheckSpinner.setSpinnerItem(DictUtil.loadItemsFromArray(context, R.array.array_fire_re_check));
		reviewCaseNoteEdit=(ExpandEditText)findViewById(R.id.reviewCaseNote);
		reviewCaseNumEdit=(ExpandEditText)findViewById(R.id.reviewCaseNum);
		reviewCheckerEdit=(ExpandEditText)checkLayout.findViewById(R.id.checker1);
		reviewCheckerEdit.requestFocus();
	}

	/**
	 * Builds the save map from the visible section. Example: with the common section visible, it
	 * holds routineChecksType, reviewCase "006", every collected form value, then isDisposeBook
	 * from the grant toggle. A form field with the same key would override reviewCase, but not
	 * isDisposeBook, which is put last.
	 */
	public void collectBaseInfo() {
		// baseInfoValues starts empty on each collect, so only the current layout's keys are kept.
		baseInfoValues = new HashMap<String, String>();
		baseInfoValues.put("routineChecksType", checkTypeSpinner.getSelectedItemValue());
		if(commonLayout.getVisibility()==View.VISIBLE){
			baseInfoValues.put("reviewCase","006");
			baseInfoValues.putAll(FormDataCollector.collectValues(commonLayout));
			baseInfoValues.put("isDisposeBook", grantToggle.getValue());
		}else{
			baseInfoValues.putAll(FormDataCollector.collectValues(checkLayout));
			// The review section always saves riskGrade "0" and isDisposeBook "0".
			baseInfoValues.put("riskGrade", "0");
			baseInfoValues.put("isDisposeBook", "0");
		}
		
	}

	/**
	 * Checks only the visible section, and the first failure shows a toast and returns false.
	 * Checker and place limits count characters, while the others count GBK bytes, where a Chinese
	 * character takes two bytes; for example, six Chinese characters make 12 bytes and fail the
	 * 10-byte notice limit.
	 */
	public boolean validateForm() {
		if("".equals(checkDatePicker.getValue())){
			DialogToastUtil.showToast(context, "检查日期不能为空");
			return false;
		}
		if(commonLayout.getVisibility()==View.VISIBLE){
			if("".equals(checkerEdit.getValue())){
				DialogToastUtil.showToast(context, "检查人员不能为空");
				return false;
			}
			if(checkerEdit.getValue().length()>10){
				TipsToast.showShortToast(context, "检查人员字符大于10");
				return false;
			}
			if(checkPlaceEdit.getVisibility()==View.VISIBLE){
				if(checkPlaceEdit.getValue().length()>100){
					TipsToast.showShortToast(context, "检查场所字符大于100");
					return false;
				}
			}
			try {
				if(checkContentEdit.getVisibility()==View.VISIBLE){
					// The 2000-byte limit allows about 1000 Chinese characters.
					if(checkContentEdit.getValue().getBytes("GBK").length>2000){
						TipsToast.showShortToast(context, "检查情况说明字符大于2000");
						return false;
					}
				}
			} catch (UnsupportedEncodingException e) {
				
				// If GBK is not supported, the check is skipped and validation goes on.
				e.printStackTrace();
			}
			try {
				if(notificationNumEdit.getVisibility()==View.VISIBLE){
					if(notificationNumEdit.getValue().getBytes("GBK").length>10){
						TipsToast.showShortToast(context, "整改通知书号字符大于10");
						return false;
					}
				}
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
		}
		if(checkLayout.getVisibility()==View.VISIBLE){
			if("".equals(reviewCheckerEdit.getValue())){
				DialogToastUtil.showToast(context, "检查人员不能为空");
				return false;
			}
			try {
				if(reviewCheckerEdit.getValue().getBytes("GBK").length>20){
					DialogToastUtil.showToast(context, "检查人员字符大于20");
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			// The review notice number is required only while its field is visible.
			if(reviewNotificationNumEdit.getVisibility()==View.VISIBLE){
				if("".equals(reviewNotificationNumEdit.getValue())){
					DialogToastUtil.showToast(context, "整改通知书号不能为空");
					return false;
				}
				try {
					if(reviewNotificationNumEdit.getValue().getBytes("GBK").length>20){
						DialogToastUtil.showToast(context, "整改通知书号字符大于20");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
			}
			if(reviewCaseNoteEdit.getVisibility()==View.VISIBLE){
				try {
					if(reviewCaseNoteEdit.getValue().getBytes("GBK").length>500){
						DialogToastUtil.showToast(context, "复查情况说明字符大于500");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
			}
			if(reviewCaseNumEdit.getVisibility()==View.VISIBLE){
				try {
					if(reviewCaseNumEdit.getValue().getBytes("GBK").length>20){
						DialogToastUtil.showToast(context, "整改复查意见书号字符大于20");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	// 存储基本信息
	public void saveBaseInfo() {
		collectBaseInfo();
		DataMgr.getInstance().setBaseInfo(baseInfoValues);
		if(getIntent().getStringExtra("checkCode")==null){
			recordMap.put("id", localId);
			recordMap.put("type", siteType);
			recordMap.put("baseinfo", JsonUtil.toJson3(baseInfoValues));
			System.out.println("json:"+JsonUtil.toJson3(baseInfoValues));
			// Records the save time as local time in the form yyyy-MM-dd HH:mm:ss.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			recordMap.put("time", sdf.format(new Date()));
			FireTableDao dao = new FireTableDao(context);
			// If the query built from recordMap returns any row, only the baseinfo field is
			// updated; otherwise a new row is inserted.
			if (dao.queryRecord(recordMap).size() > 0) {
				dao.updateField(recordMap, "baseinfo");
			} else {
				dao.insertRecord(recordMap);
			}
		}
		
	}

	/**
	 * The override has an empty body.
	 */
	@Override
	protected void onBackPressedAction() {

	}

}
