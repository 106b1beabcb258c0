/*
 * Lets the user fill in and save the base information of a fire check, using either a common form
 * or a check form depending on the selected check type. initContent finds the views and fills the
 * option lists. loadData needs those views: when a check code is passed it locks the screen to the
 * check form, and for local records it refills a sub-form from the base info held in the DataMgr
 * singleton. The footer's left button runs validateForm and then saveBaseInfo. saveBaseInfo
 * collects the visible sub-form into formData and stores it in DataMgr. When no check code was
 * passed, it also writes the data as JSON to the local fire table.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import app.firecheck.db.FireTableDao;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubBaseInfoActivity extends BaseDetailActivity{
	private ExpandEditText checkerEdit;
	private ExpandToggleBtn reportToggle,grantToggle,recheckToggle;
	private ExpandSpinner checkTypeSpinner;
	private LinearLayout commonBaseInfoLayout,checkBaseInfoLayout;
	private ExpandSpinner reportDeptSpinner;
	private ExpandEditText checkPlaceEdit;
	private ExpandEditText notificationNumEdit;
	private ExpandDatePicker deadlineDatePicker;
	private ExpandSpinner dangerSpinner;
	private ExpandSpinner reportDeptCheckSpinner;
	private ExpandSpinner reCheckSpinner;
	private ExpandText checkCodeText;
	private String localId,siteType;
	private ExpandDatePicker checkDatePicker;
	/**
	 * Rebuilt from the visible sub-form on every save and handed to DataMgr, so it holds only the
	 * latest save's values.
	 */
	private Map<String, String> formData=new HashMap<String, String>();
	/**
	 * Reused across saves; each save overwrites the same four keys (id, type, baseinfo and time)
	 * before the table lookup.
	 */
	private Map<String, String> saveParams=new HashMap<String, String>();
	@Override
	protected void initViews() {
		titleBar.setTitletText("基本信息");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The success dialog appears only after validation passes and saveBaseInfo
				// returns; a failed check shows its own toast and saves nothing.
				if(validateForm()){
					saveBaseInfo();
					DialogHelper.showMessage(context, "保存成功！");
				}
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_baseinfo;
	}
		@Override
	protected void initContent() {
		commonBaseInfoLayout=(LinearLayout) findViewById(R.id.common_baseinfo);
		checkBaseInfoLayout=(LinearLayout) findViewById(R.id.check_baseinfo);
		checkTypeSpinner=(ExpandSpinner) findViewById(R.id.checkType);
		checkTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_type));
		// switch the visible form and bind the date/checker fields of that form
		checkTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the common form and 1 the check form; any other position changes
				// nothing. Both forms hold views with the ids checkDateStr and checker, so the
				// lookup must run inside the shown layout for validateForm to read the right
				// fields.
				if(position==0){
					commonBaseInfoLayout.setVisibility(View.VISIBLE);
					checkDatePicker=(ExpandDatePicker) commonBaseInfoLayout.findViewById(R.id.checkDateStr);
					checkerEdit=(ExpandEditText) commonBaseInfoLayout.findViewById(R.id.checker);
					checkBaseInfoLayout.setVisibility(View.GONE);
				}else if(position==1){
					checkBaseInfoLayout.setVisibility(View.VISIBLE);
					checkDatePicker=(ExpandDatePicker) checkBaseInfoLayout.findViewById(R.id.checkDateStr);
					checkerEdit=(ExpandEditText) checkBaseInfoLayout.findViewById(R.id.checker);
					commonBaseInfoLayout.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		}); 
		
		// Both helpers must fill the toggles and spinners before any value is set on them, since
		// selecting by value or text matches against these options.
		initReportViews();
		initRecheckViews();
		checkCodeText=(ExpandText) findViewById(R.id.checkCode);
		// Binds the first view with id checker in the layout; the check-type listener replaces it
		// with the field of whichever sub-form it shows.
		checkerEdit=(ExpandEditText) findViewById(R.id.checker);
	}

	@Override
	protected void loadData() {
	// A check code locks the screen to the check form: value "1" is selected and the spinner is
	// disabled so the type cannot be changed.
	if(getIntent().getStringExtra("checkCode")!=null){
		checkBaseInfoLayout.setVisibility(View.VISIBLE);
		commonBaseInfoLayout.setVisibility(View.GONE);
		checkCodeText.setValue(getIntent().getStringExtra("checkCode"));
		checkCodeText.setVisibility(View.VISIBLE);
		checkTypeSpinner.setSelectedByValue("1");
		checkTypeSpinner.setEnabled(false);
	}
	if(getIntent().getBooleanExtra("isLocal", false)){
		localId=getIntent().getStringExtra("localId");
		siteType=getIntent().getStringExtra("siteType");
		// The DataMgr base info is serialized back to JSON so FormViewHelper can fill fields by
		// key.
		String json = JsonUtil.toJson3(DataMgr.getInstance().getBaseInfo());
		try {
			JSONObject jb=new JSONObject(json);
			// "0" fills the common form; any other value fills the check form and selects type
			// "1". getString throws when routineChecksType is absent, and the catch below prints
			// it, leaving the form unfilled.
			if("0".equals(jb.getString("routineChecksType"))){
				FormViewHelper.setValuesFromJson(commonBaseInfoLayout, jb);
				
			}else{
				FormViewHelper.setValuesFromJson(checkBaseInfoLayout, jb);
				checkTypeSpinner.setSelectedByValue("1");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	// Read on every launch, local or not, because saveBaseInfo writes these values as the record's
	// id and type.
	localId=getIntent().getStringExtra("localId");
	siteType=getIntent().getStringExtra("siteType");
		
	}
	
	public void initReportViews(){
		reportToggle=(ExpandToggleBtn) findViewById(R.id.isReport);
		grantToggle=(ExpandToggleBtn) findViewById(R.id.isGrant);
		// The same two option objects, "1" for yes and "0" for no, are given to both toggles,
		// which is why the listeners below compare against "1".
		SpinnerItem yes=new SpinnerItem();
		yes.setText("是");
		yes.setValue("1");
		yes.setCheck(false);
		SpinnerItem no=new SpinnerItem();
		no.setText("否");
		no.setValue("0");
		no.setCheck(false);
		reportToggle.setOptions(yes,no);		
		grantToggle.setOptions(yes,no);	
		notificationNumEdit=(ExpandEditText) findViewById(R.id.notificationNum);
		deadlineDatePicker=(ExpandDatePicker) findViewById(R.id.deadlineDateStr);
		// Visibility of the notification number and deadline fields follows the toggle's selected
		// value on every click.
		grantToggle.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"1".equals(grantToggle.getValue())){
					notificationNumEdit.setVisibility(View.GONE);
					deadlineDatePicker.setVisibility(View.GONE);
				}else{
					notificationNumEdit.setVisibility(View.VISIBLE);
					deadlineDatePicker.setVisibility(View.VISIBLE);
				}
				
			}
		});
		checkPlaceEdit=(ExpandEditText) findViewById(R.id.checkPlace);
		checkPlaceEdit.requestFocus();
		dangerSpinner=(ExpandSpinner) findViewById(R.id.danger);
		dangerSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_danger));
		reportDeptSpinner=(ExpandSpinner) findViewById(R.id.reportDept);
		reportDeptSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_report_dept));
		// Starts disabled; only choosing yes ("1") on the report toggle enables it.
		reportDeptSpinner.setEnabled(false);
		// The department spinner is enabled or disabled by the toggle's selected value. Disabling it
		// also resets the selection to "请选择", so a department chosen earlier is not kept.
		reportToggle.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(reportToggle.getValue())){
					reportDeptSpinner.setEnabled(true);
					reportDeptSpinner.setEnabled(true);
				}else{
					reportDeptSpinner.setEnabled(false);
					reportDeptSpinner.setEnabled(false);
					reportDeptSpinner.setSelectedByText("请选择");
				}
			}
		});
	}
	public void initRecheckViews(){
		SpinnerItem yes=new SpinnerItem();
		yes.setText("是");
		yes.setValue("1");
		yes.setCheck(false);
		SpinnerItem no=new SpinnerItem();
		no.setText("否");
		no.setValue("0");
		no.setCheck(false);
		recheckToggle=(ExpandToggleBtn) findViewById(R.id.isReprotCheck);
		recheckToggle.setOptions(yes,no);
		
		reportDeptCheckSpinner=(ExpandSpinner) findViewById(R.id.reportDeptCheck);
		reportDeptCheckSpinner.populate(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_report_dept),true);
		// Disabled until the recheck toggle is set to yes; choosing no disables it again and
		// resets the selection to 请选择, as with the report department spinner.
		reportDeptCheckSpinner.setEnabled(false);
		recheckToggle.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(recheckToggle.getValue())){
					reportDeptCheckSpinner.setEnabled(true);
				}else{
					reportDeptCheckSpinner.setEnabled(false);
					reportDeptCheckSpinner.setSelectedByText("请选择");
				}
			}
		});
		
		
		reCheckSpinner=(ExpandSpinner) findViewById(R.id.reCheck);
		reCheckSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_re_check));
		
	}
	/**
	 * formData is a field reused across saves. Each collect clears it first, so values from a
	 * previously visible sub-form do not stay in the map.
	 */
	public void collectFormData(){
		formData.clear();
		// The type goes in first, so a key of the same name collected from the sub-form would
		// overwrite it.
		formData.put("routineChecksType", checkTypeSpinner.getSelectedItemValue());
		if(commonBaseInfoLayout.getVisibility()==View.VISIBLE){
			// reviewCase is put before putAll, so a reviewCase collected from the common form
			// wins; riskGrade below is put after putAll, so its "0" always wins on the check form.
			formData.put("reviewCase","006");
			formData.putAll(FormViewHelper.collectValues(commonBaseInfoLayout));
			// Taken from the grant toggle, which yields "1" for yes and "0" for no.
			formData.put("isDisposeBook", grantToggle.getValue());// 是否出具了责令整改通知书
		}else{
			formData.putAll(FormViewHelper.collectValues(checkBaseInfoLayout));
			formData.put("riskGrade","0");//危险等级
			formData.put("isDiposeBook", "0");
		}
	}
	/** 验证表单方法 */
	public boolean validateForm() {
		
		// Checks run in order and return at the first empty field, so at most one toast is shown;
		// both fields are the ones the check-type listener bound for the visible form.
		if ("".equals(checkDatePicker.getValue())) {
			DialogToastUtil.showToast(context, "检查日期不能为空");
			return false;
		}
		if("".equals(checkerEdit.getValue())){
			DialogToastUtil.showToast(context, "检查人员不能为空");
			return false;
		}

		return true;
	}
	public void saveBaseInfo(){
		collectFormData();
		// DataMgr is updated on every save; only the local table write below is skipped when a
		// check code was passed.
		DataMgr.getInstance().setBaseInfo(formData);
		if(getIntent().getStringExtra("checkCode")==null){
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("baseinfo", JsonUtil.toJson3(formData));
			System.out.println("json:"+JsonUtil.toJson3(formData));
			// Stamps each save with the current local time, with two-digit fields down to the
			// second.
			SimpleDateFormat sb=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			saveParams.put("time", sb.format(new Date()));
			// update the local record if it exists, otherwise insert a new one
			FireTableDao dao=new FireTableDao(context);
			if(dao.queryRecord(saveParams).size()>0){
				dao.updateField(saveParams, "baseinfo");
			}else{
				dao.insertRecord(saveParams);
			}
		}
		
		
	}
	/**
	 * Empty, so this screen adds no back-press action of its own.
	 */
	@Override
	protected void onBackPressedAction() {
		
	}
}
