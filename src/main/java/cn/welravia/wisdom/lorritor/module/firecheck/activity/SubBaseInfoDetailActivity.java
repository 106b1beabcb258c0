/*
 * Shows the fire-check base information form with its footer hidden and every option list built in
 * code rather than loaded from resources. initContent binds the same layout as the editing screen
 * and fills the toggles and spinners through initReportViews and initRecheckViews. It also
 * prepares dataLoader, a response callback that reads a JSON result, selects the check type and
 * fills the matching sub-form. submitBaseInfo collects the visible sub-form into formData and
 * stores it in the DataMgr singleton.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubBaseInfoDetailActivity extends BaseDetailActivity{
	private ExpandToggleBtn reportToggle,grantToggle,recheckToggle;
	private ExpandSpinner checkTypeSpinner,extraSpinner;
	private LinearLayout commonBaseInfoLayout,checkBaseInfoLayout,baseInfoLayout;
	private ExpandSpinner reportDeptSpinner;
	private ExpandEditText checkPlaceEdit;
	private ExpandEditText notificationNumEdit;
	private ExpandDatePicker deadlineDatePicker;
	private ExpandSpinner dangerSpinner;
	private ExpandSpinner reportDeptCheckSpinner;
	private ExpandSpinner reCheckSpinner;
	private String pendingText,pendingId;
	private Map<String, String> formData = new HashMap<String, String>();
	private FireCheckRequests infoService;
	/**
	 * Assigned in initContent; holds the callback that fills the form from a JSON result string.
	 */
	private ResultCallback dataLoader=null;

	@Override
	protected void initViews() {
		titleBar.setTitletText("基本信息");
		titleBar.setRightButtonVisibility(View.GONE);
	}
	@Override
	protected void initData() {
		// With the footer hidden this screen has no save button, and nothing in this class calls
		// submitBaseInfo.
		footerBar.setVisibility(View.GONE);	
	}
	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_baseinfo;
	}
	@Override
	protected void initContent() {
		commonBaseInfoLayout=(LinearLayout) findViewById(R.id.common_baseinfo);
		checkBaseInfoLayout=(LinearLayout) findViewById(R.id.check_baseinfo);
		// This class sets no selection listener on the spinner, so code here never switches which
		// sub-form is visible when the type changes.
		checkTypeSpinner=(ExpandSpinner) findViewById(R.id.checkType);
		checkTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_type));
		
		initReportViews();
		initRecheckViews();
		baseInfoLayout=(LinearLayout) findViewById(R.id.baseInfoLayout);
		// fills the form that matches the returned check type
		dataLoader=new ResponseCallback(context){

			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject json=new JSONObject(result);
					// getString throws when routineChecksType or reportDepartment is missing, so
					// such a result fills nothing; the finally block still dismisses the loading
					// dialog.
					String type=json.getString("routineChecksType");
					checkTypeSpinner.setSelectedByValue(type);
					String report=json.getString("reportDepartment");
					// Type "0" fills the common form and shows the notification number and
					// deadline only when reportDepartment is "1"; type "1" fills the check form;
					// any other type only sets the spinner.
					if("0".equals(type)){
						if("1".equals(report)){
							notificationNumEdit.setVisibility(View.VISIBLE);
							deadlineDatePicker.setVisibility(View.VISIBLE);
						}
						FormViewHelper.setValuesFromJson(commonBaseInfoLayout, json);
					}else if("1".equals(type)){
						FormViewHelper.setValuesFromJson(checkBaseInfoLayout, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs after both a successful fill and a parse failure, so the loading dialog
					// is closed once onSuccess2 runs.
					DialogHelper.dismissLoading(SubBaseInfoDetailActivity.this.context);
				}
				
			}
		};
	}


	public void initReportViews(){
		reportToggle=(ExpandToggleBtn) findViewById(R.id.isReport);
		grantToggle=(ExpandToggleBtn) findViewById(R.id.isGrant);
		SpinnerItem yes=new SpinnerItem();
		yes.setText("是");
		yes.setValue("1");
		yes.setCheck(false);
		SpinnerItem no=new SpinnerItem();
		no.setText("否");
		no.setValue("0");
		no.setCheck(false);
		// Both toggles share the same yes ("1") and no ("0") option objects.
		reportToggle.setOptions(yes,no);		
		grantToggle.setOptions(yes,no);	
		notificationNumEdit=(ExpandEditText) findViewById(R.id.notificationNum);
		deadlineDatePicker=(ExpandDatePicker) findViewById(R.id.deadlineDateStr);
		checkPlaceEdit=(ExpandEditText) findViewById(R.id.checkPlace);
		checkPlaceEdit.requestFocus();
		dangerSpinner=(ExpandSpinner) findViewById(R.id.danger);
		// Danger levels are coded "001" to "005" in list order, from 无隐患 to 较重大隐患.
		List<SpinnerItem> dangerItems = new ArrayList<SpinnerItem>();
		SpinnerItem item = new SpinnerItem();
		item.setText("无隐患");
		item.setValue("001");
		dangerItems.add(item);

		SpinnerItem item2 = new SpinnerItem();
		item2.setText("一般隐患");
		item2.setValue("002");
		dangerItems.add(item2);

		SpinnerItem item3 = new SpinnerItem();
		item3.setText("较大隐患");
		item3.setValue("003");
		dangerItems.add(item3);

		SpinnerItem item4 = new SpinnerItem();
		item4.setText("重大隐患");
		item4.setValue("004");
		dangerItems.add(item4);

		SpinnerItem item5 = new SpinnerItem();
		item5.setText("较重大隐患");
		item5.setValue("005");
		dangerItems.add(item5);
		dangerSpinner.setSpinnerItem(dangerItems);
		
		reportDeptSpinner=(ExpandSpinner) findViewById(R.id.reportDept);
		// Departments are coded "0" to "7" by list position, so a stored value of "2" selects 消防;
		// the recheck department list below uses the same codes.
		List<SpinnerItem> reportDeptItems = new ArrayList<SpinnerItem>();
		SpinnerItem reportDeptItem = new SpinnerItem();
		reportDeptItem.setText("街道");
		reportDeptItem.setValue("0");
		reportDeptItems.add(reportDeptItem);

		SpinnerItem reportDeptItem1 = new SpinnerItem();
		reportDeptItem1.setText("安监");
		reportDeptItem1.setValue("1");
		reportDeptItems.add(reportDeptItem1);

		SpinnerItem reportDeptItem2 = new SpinnerItem();
		reportDeptItem2.setText("消防");
		reportDeptItem2.setValue("2");
		reportDeptItems.add(reportDeptItem2);

		SpinnerItem reportDeptItem3 = new SpinnerItem();
		reportDeptItem3.setText("公安");
		reportDeptItem3.setValue("3");
		reportDeptItems.add(reportDeptItem3);

		SpinnerItem reportDeptItem4 = new SpinnerItem();
		reportDeptItem4.setText("行政执法");
		reportDeptItem4.setValue("4");
		reportDeptItems.add(reportDeptItem4);

		SpinnerItem reportDeptItem5 = new SpinnerItem();
		reportDeptItem5.setText("质监");
		reportDeptItem5.setValue("5");
		reportDeptItems.add(reportDeptItem5);

		SpinnerItem reportDeptItem6 = new SpinnerItem();
		reportDeptItem6.setText("环保");
		reportDeptItem6.setValue("6");
		reportDeptItems.add(reportDeptItem6);

		SpinnerItem reportDeptItem7 = new SpinnerItem();
		reportDeptItem7.setText("工商");
		reportDeptItem7.setValue("7");
		reportDeptItems.add(reportDeptItem7);
		reportDeptSpinner.setSpinnerItem(reportDeptItems);
		// Stays disabled, since this class attaches no listener to the report toggle that would
		// enable it.
		reportDeptSpinner.setEnabled(false);
		reportDeptSpinner.setEnabled(false);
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
		List<SpinnerItem> reportDeptCheckItems = new ArrayList<SpinnerItem>();
		SpinnerItem reportDeptCheckItem = new SpinnerItem();
		reportDeptCheckItem.setText("街道");
		reportDeptCheckItem.setValue("0");
		reportDeptCheckItems.add(reportDeptCheckItem);

		SpinnerItem reportDeptCheckItem1 = new SpinnerItem();
		reportDeptCheckItem1.setText("安监");
		reportDeptCheckItem1.setValue("1");
		reportDeptCheckItems.add(reportDeptCheckItem1);

		SpinnerItem reportDeptCheckItem2 = new SpinnerItem();
		reportDeptCheckItem2.setText("消防");
		reportDeptCheckItem2.setValue("2");
		reportDeptCheckItems.add(reportDeptCheckItem2);

		SpinnerItem reportDeptCheckItem3 = new SpinnerItem();
		reportDeptCheckItem3.setText("公安");
		reportDeptCheckItem3.setValue("3");
		reportDeptCheckItems.add(reportDeptCheckItem3);

		SpinnerItem reportDeptCheckItem4 = new SpinnerItem();
		reportDeptCheckItem4.setText("行政执法");
		reportDeptCheckItem4.setValue("4");
		reportDeptCheckItems.add(reportDeptCheckItem4);

		SpinnerItem reportDeptCheckItem5 = new SpinnerItem();
		reportDeptCheckItem5.setText("质监");
		reportDeptCheckItem5.setValue("5");
		reportDeptCheckItems.add(reportDeptCheckItem5);

		SpinnerItem reportDeptCheckItem6 = new SpinnerItem();
		reportDeptCheckItem6.setText("环保");
		reportDeptCheckItem6.setValue("6");
		reportDeptCheckItems.add(reportDeptCheckItem6);

		SpinnerItem reportDeptCheckItem7 = new SpinnerItem();
		reportDeptCheckItem7.setText("工商");
		reportDeptCheckItem7.setValue("7");
		reportDeptCheckItems.add(reportDeptCheckItem7);
		reportDeptCheckSpinner.setSpinnerItem(reportDeptCheckItems);
		// Also stays disabled; the recheck toggle gets no listener in this class.
		reportDeptCheckSpinner.setEnabled(false);
		reportDeptCheckSpinner.setEnabled(false);
		
		reCheckSpinner=(ExpandSpinner) findViewById(R.id.reCheck);
		// Recheck outcomes are coded "006" to "011"; "006" (未整改) is the same value collectFormData
		// puts in reviewCase for the common form.
		List<SpinnerItem> reCheckItems = new ArrayList<SpinnerItem>();
		SpinnerItem reCheckItem = new SpinnerItem();
		reCheckItem.setText("未整改");
		reCheckItem.setValue("006");;
		reCheckItems.add(reCheckItem);

		SpinnerItem reCheckItem1 = new SpinnerItem();
		reCheckItem1.setText("给予查封");
		reCheckItem1.setValue("007");
		reCheckItems.add(reCheckItem1);

		SpinnerItem reCheckItem2 = new SpinnerItem();
		reCheckItem2.setText("采取强制措施");
		reCheckItem2.setValue("008");
		reCheckItems.add(reCheckItem2);

		SpinnerItem reCheckItem3 = new SpinnerItem();
		reCheckItem3.setText("部分整改");
		reCheckItem3.setValue("009");
		reCheckItems.add(reCheckItem3);

		SpinnerItem reCheckItem4 = new SpinnerItem();
		reCheckItem4.setText("整改中");
		reCheckItem4.setValue("010");
		reCheckItems.add(reCheckItem4);

		SpinnerItem reCheckItem5 = new SpinnerItem();
		reCheckItem5.setText("已整改合格");
		reCheckItem5.setValue("011");
		reCheckItems.add(reCheckItem5);

		reCheckSpinner.setSpinnerItem(reCheckItems);
		
	}
	public void collectFormData(){
		// formData is not cleared first, so keys from an earlier call stay in the map unless the
		// current sub-form collects a value under the same key.
		formData.put("routineChecksType", checkTypeSpinner.getSelectedItemValue());
		// The visible layout, not the spinner value, decides which sub-form is collected.
		if(commonBaseInfoLayout.getVisibility()==View.VISIBLE){
			// reviewCase "006" goes in before putAll, so a reviewCase collected from the form
			// overwrites it; riskGrade "0" below goes in after, so it overrides any collected
			// value.
			formData.put("reviewCase","006");
			formData.putAll(FormViewHelper.collectValues(commonBaseInfoLayout));
		}else{
			formData.putAll(FormViewHelper.collectValues(checkBaseInfoLayout));
			formData.put("riskGrade","0");//危险等级
			formData.put("isDiposeBook", "0");
		}
	}
	public void submitBaseInfo(){
		collectFormData();
		// Stores the collected values in the DataMgr singleton, whose getBaseInfo the editing
		// screen reads when it opens a local record.
		DataMgr.getInstance().setBaseInfo(formData);
	}
	/**
	 * Left empty; the form is only filled when dataLoader receives a result.
	 */
	@Override
	protected void loadData() {
		
	}
	@Override
	protected void onBackPressedAction() {
		
	}
}
