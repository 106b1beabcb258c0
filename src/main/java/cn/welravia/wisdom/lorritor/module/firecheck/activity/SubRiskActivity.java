/*
 * Shows the form for entering the dangerous goods and hazards of a fire check, and collects them
 * in DataMgr's shared risk lists. When the intent carries cbiId and siteType, loadData empties the
 * three risk lists and fetches the existing risks into getRiskList through submitPersonnel. The
 * footer's left button checks the two required fields and calls saveRisk. saveRisk adds the form's
 * values as a new Risk to getRiskList and getAddRiskList and, for checks without a checkCode,
 * writes getAddRiskList to the local fire table. The title bar button opens SubRiskListActivity to
 * show the collected risks.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.TipsToast;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubRiskActivity extends BaseDetailActivity{
	private LinearLayout riskLayout;
	private ExpandSpinner riskLevelSpinner;
	private ExpandSpinner hazardTypeSpinner;
	private ExpandEditText dangerousNameEdit;
	private ExpandEditText dangerousNumEdit;
	private String recordId;
	private FireCheckRequests requestTask;
	private String cbiId;
	private String siteType;
	private String localId;
	/**
	 * formData keeps its values across saves; each collectFormData call overwrites the keys it
	 * finds in riskLayout.
	 */
	private Map<String, String> formData = new HashMap<String, String>();
	private Map<String, String> cbiParams = new HashMap<String, String>();
	/**
	 * Callback for the request for existing risks; loadData creates it only when both cbiId and
	 * siteType are given.
	 */
	private ResultCallback listTask = null;
	/**
	 * Row written to the local fire table: id, type, risk (JSON of the added risks) and time.
	 */
	private Map<String, String> riskParams = new HashMap<String, String>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("危险源及隐患");
		titleBar.setRightButtonImage(R.drawable.btn_subrecord_xfaq);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed, so SubRiskListActivity takes its DataMgr branch and shows
				// the shared risk list, including the risks saved here.
				Intent intent = new Intent(context, SubRiskListActivity.class);
				context.startActivity(intent);
			}
		});	
	}

	@Override
	protected void initData() {
		// Only the left footer button is used, as the save action.
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// validateForm returns true when a required field is empty, so the risk is saved
				// only when it returns false.
				boolean state = validateForm();
				if(!state){
					saveRisk();
					TipsToast.showShortSuccess(context, "新增成功");
				}
			}
			
		});
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_risk;
	}
	
	@Override
	protected void initContent() {
		riskLayout = (LinearLayout) findViewById(R.id.riskLayout);
		riskLevelSpinner = (ExpandSpinner) findViewById(R.id.riskLevel);
		hazardTypeSpinner = (ExpandSpinner) findViewById(R.id.hazardType);
		List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
		SpinnerItem spinnerItem = new SpinnerItem();
		spinnerItem.setText("请选择");
		// Value 0 is the placeholder entry; values 1 to 4 run from a general hazard up to an
		// especially major one.
		spinnerItem.setValue("0");
		spinnerItem.setCheck(false);
		spinnerItems.add(spinnerItem);
		SpinnerItem spinnerItem1 = new SpinnerItem();
		spinnerItem1.setText("一般隐患");
		spinnerItem1.setValue("1");
		spinnerItem1.setCheck(false);
		spinnerItems.add(spinnerItem1);
		SpinnerItem spinnerItem2 = new SpinnerItem();
		spinnerItem2.setText("较大隐患");
		spinnerItem2.setValue("2");
		spinnerItem2.setCheck(false);
		spinnerItems.add(spinnerItem2);
		SpinnerItem spinnerItem3 = new SpinnerItem();
		spinnerItem3.setText("重大隐患");
		spinnerItem3.setValue("3");
		spinnerItem3.setCheck(false);
		spinnerItems.add(spinnerItem3);
		SpinnerItem spinnerItem4 = new SpinnerItem();
		spinnerItem4.setText("特别重大隐患");
		spinnerItem4.setValue("4");
		spinnerItem4.setCheck(false);
		spinnerItems.add(spinnerItem4);
		riskLevelSpinner.setSpinnerItem(spinnerItems);
		
		List<SpinnerItem> spinnerItems2 = new ArrayList<SpinnerItem>();
		SpinnerItem spinnerItem21 = new SpinnerItem();
		spinnerItem21.setText("化学品");
		// Unlike the level list, the hazard type list has no placeholder, so value 0 is a real
		// choice.
		spinnerItem21.setValue("0");
		spinnerItem21.setCheck(false);
		spinnerItems2.add(spinnerItem21);
		SpinnerItem spinnerItem22 = new SpinnerItem();
		spinnerItem22.setText("电气");
		spinnerItem22.setValue("1");
		spinnerItem22.setCheck(false);
		spinnerItems2.add(spinnerItem22);
		SpinnerItem spinnerItem23 = new SpinnerItem();
		spinnerItem23.setText("机械(含土木)");
		spinnerItem23.setValue("2");
		spinnerItem23.setCheck(false);
		spinnerItems2.add(spinnerItem23);
		SpinnerItem spinnerItem24 = new SpinnerItem();
		spinnerItem24.setText("辐射");
		spinnerItem24.setValue("3");
		spinnerItem24.setCheck(false);
		spinnerItems2.add(spinnerItem24);
		SpinnerItem spinnerItem25 = new SpinnerItem();
		spinnerItem25.setText("其他");
		spinnerItem25.setValue("4");
		spinnerItem25.setCheck(false);
		spinnerItems2.add(spinnerItem25);
		hazardTypeSpinner.setSpinnerItem(spinnerItems2);
		
		dangerousNameEdit = (ExpandEditText) findViewById(R.id.dangerousName);
		dangerousNumEdit = (ExpandEditText) findViewById(R.id.dangerousNum);
	}
	
	@Override
	protected void loadData() {
		if(getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null){
			// All three shared lists are emptied so risks of a previously opened check do not mix
			// with the fetched ones; the add list then holds only risks entered on this screen.
			DataMgr.getInstance().getRiskList().clear();
			DataMgr.getInstance().getExistRiskList().clear();
			DataMgr.getInstance().getAddRiskList().clear();
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
	           fillCbiParams();
	           requestTask = new FireCheckRequests(context);
	           listTask = new ResponseCallback(context) {
	      		@Override
	      		protected void onSuccess2(String response) {
	      			try {	
	      				JSONObject data = new JSONObject(response);
	      				JSONObject domainobj = data.getJSONObject("data");
		      			JSONArray itemList = domainobj.getJSONArray("itemList");
		      			int size = itemList.length();
		      			List<Risk> items = new ArrayList<Risk>();
		      			for (int i = 0; i < size; i++) {
		      				// Each item is converted to a Risk through JSON; if one fails, the
		      				// loop stops and none of this response's risks are added, because
		      				// addAll runs after the loop.
		      				items.add(JsonUtil.fromJson3(((JSONObject)itemList.get(i)).toString(), Risk.class));
		      			}
		      			DataMgr.getInstance().getRiskList().addAll(items);
	      			} catch (Exception e) {
	      				e.printStackTrace();
	      			}
	      		}
	      	};
	        requestTask.submitPersonnel(listTask, cbiParams);
		}
		if(getIntent().getBooleanExtra("isLocal", false)){
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
		}
		// localId and siteType are always taken from the intent here, whatever isLocal says;
		// saveRisk uses them as the id and type of the stored row.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
	}
	
	public void collectFormData() {
		// Values are collected from the views inside riskLayout; saveRisk reads them back by keys
		// such as riskLevel and dangerousName.
		formData.putAll(FormViewHelper.collectValues(riskLayout));
	}

	public void saveRisk() {
		collectFormData();
		Risk risk = new Risk();
		risk.setRiskLevel(formData.get("riskLevel"));
		risk.setHazardType(formData.get("hazardType"));
		risk.setDangerousName(formData.get("dangerousName"));
		risk.setDangerousNum(formData.get("dangerousNum"));
		risk.setDirectTouchNum(formData.get("directTouchNum"));
		risk.setMayCause(formData.get("mayCause"));
		risk.setControlMeasures(formData.get("controlMeasures"));
		risk.setMonitorPerson(formData.get("monitorPerson"));
		risk.setMonitorPhone(formData.get("monitorPhone"));
		risk.setMonitorDept(formData.get("monitorDept"));
		// The risk goes into both lists: getRiskList feeds SubRiskListActivity's local view, while
		// getAddRiskList holds only the risks added here and is what gets stored locally.
		DataMgr.getInstance().getRiskList().add(risk);
		DataMgr.getInstance().getAddRiskList().add(risk);
		// The form is cleared only after its values are read, so the next entry starts empty.
		FormViewHelper.clearValues(riskLayout);
		// For checks without a checkCode, the whole add list is written each time, so the stored
		// risk field holds every risk added since the lists were last cleared.
		if(getIntent().getStringExtra("checkCode") == null){
			riskParams.put("id", localId);
			riskParams.put("type", siteType);
			riskParams.put("risk", JsonUtil.toJson3(DataMgr.getInstance().getAddRiskList()));
			System.out.println("json:"+JsonUtil.toJson3(DataMgr.getInstance().getAddRiskList()));
			// "HH" is the 24-hour clock, so 14:05 is written as 14:05.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			riskParams.put("time", df.format(new Date()));//设置日期格式
			FireTableDao dao = new FireTableDao(context);
			// If a row with this id and type exists, only its risk field is updated; otherwise a
			// new row is inserted.
			if(dao.queryRecord(riskParams).size()>0){
			    dao.updateField(riskParams, "risk");
			}else{
				dao.insertRecord(riskParams);
			}
		}
	}
	public boolean validateForm() {
		// A field counts as missing only when its value equals the empty string; the name is
		// checked before the quantity, and only the first missing field is reported.
		if ("".equals(dangerousNameEdit.getValue())) {
			DialogToastUtil.showToast(context, "危险品名不能为空");
			return true;
		}
		if ("".equals(dangerousNumEdit.getValue())) {
			DialogToastUtil.showToast(context, "数量不能为空");
			return true;
		}
		return false;
	}
	
	public void fillCbiParams() {
		// cbiId and siteType must already be read from the intent, as loadData does before calling
		// this.
		cbiParams.put("cbiId", cbiId);
		cbiParams.put("siteType", siteType);
	}
	
	@Override
	protected void onBackPressedAction() {
		// requestTask is null unless loadData started a request, so a back press cancels only a
		// request this screen sent.
		if(requestTask != null){
			requestTask.cancelTask();
		}
	}
}
