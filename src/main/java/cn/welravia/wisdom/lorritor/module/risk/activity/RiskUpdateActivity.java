/*
 * Loads one risk assessment passed in as a JSON string and lets it be edited and saved. initData
 * parses the string into riskJson, and fillForm loads it into the form; the three dropdowns take
 * their options from dictionaries held by CommData. Pressing the footer's left button collects
 * every field of the content layout, plus the record's projectId, into formParams and sends them
 * through ProjectBo.updateRisk. When data.resultCode is "0", the shared DataMgr refresh flag is
 * set and the screen returns to the risk list; otherwise the response's desc is shown as an error.
 */
package cn.welravia.wisdom.lorritor.module.risk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.project.bo.ProjectBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 风险修改
 * @Title: RiskUpdateActivity.java
 */
public class RiskUpdateActivity extends BaseActivity {
	/**
	 * TITLE
	 */
	private BaseTitleView titleView;
	/**
	 * 风险项目Service
	 */
	private ProjectBo riskService;
	/**
	 * 风险
	 */
	private JSONObject riskJson;
	/**
	 * 工程名称
	 */
	private ExpandEditText projectNameEdit;
	/**
	 * 项目级别
	 */
	private ExpandSpinner projectLevelSpinner;
	/**
	 * 项目地址
	 */
	private ExpandLocalText projectAddressText;
	/**
	 * 有无关联农户
	 */
	private ExpandEditText relateHouseholdEdit;
	/**
	 * 风险等级
	 */
	private ExpandSpinner riskLevelSpinner;
	/**
	 * 存在的风险
	 */
	private ExpandEditText riskDescEdit;
	/**
	 * 失稳情况
	 */
	private ExpandEditText unstableFactEdit;
	/**
	 * 评估结果
	 */
	private ExpandSpinner projectResultSpinner;
	/**
	 * 备注
	 */
	private ExpandEditText remarkEdit;
	/**
	 * 负责组织
	 */
	private ExpendSelectTree orgTypeTree;
	/**
	 * 风险保存请求参数
	 */
	private Map<String,String> formParams = new HashMap<String,String>();
	/**
	 * 风险保存回调
	 */
	private ResultCallback saveCallback = null;
	/**
	 * 风险等级字典
	 */
	private JSONArray riskLevelArray;
	/**
	 * 项目级别字典
	 */
	private JSONArray projectLevelArray;
	/**
	 * 评估结果字典
	 */
	private JSONArray projectResultArray;
	/**
	 * BOTTOM
	 */
	private DetailFooterView footerView;
	

	@Override
	protected void initComponents() {
		
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("修改风险评估");
		titleView.setRightButtonVisibility(View.GONE);
		
		
		footerView = (DetailFooterView) findViewById(R.id.todoLayout);
		footerView.setRightButtonVisibility(View.GONE);
		// 保存
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is collected before the loading dialog appears. saveCallback is read
				// here at click time, so assigning it further down in initComponents still reaches
				// this call.
				collectParams();
				DialogHelper.showLoading(activity, "正在保存...");
				riskService.updateRisk(saveCallback, formParams);
			}
		});
		
		projectNameEdit = (ExpandEditText) findViewById(R.id.projectName);
		projectLevelSpinner = (ExpandSpinner) findViewById(R.id.projectLevelLabel);
		projectAddressText = (ExpandLocalText) findViewById(R.id.projectAddress);
		relateHouseholdEdit = (ExpandEditText) findViewById(R.id.relateHousehold);
		riskLevelSpinner = (ExpandSpinner) findViewById(R.id.riskLevelLabel);
		riskDescEdit = (ExpandEditText) findViewById(R.id.riskDesciption);
		unstableFactEdit = (ExpandEditText) findViewById(R.id.unstableFact);
		projectResultSpinner = (ExpandSpinner) findViewById(R.id.projectResultLabel);
		remarkEdit = (ExpandEditText) findViewById(R.id.remark);
		orgTypeTree = (ExpendSelectTree) findViewById(R.id.orgType);
		
		// Like saveCallback, riskService is created after the listener is registered and is only
		// used once the button is pressed.
		riskService = new ProjectBo(activity);
		saveCallback = new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");

					// Success is judged by data.resultCode, but the error text comes from the
					// top-level desc key. A missing key in either place throws and is only
					// printed, and the finally block still dismisses the loading dialog.
					if ("0".equals(data.getString("resultCode"))) {
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(RiskUpdateActivity.this.activity,RiskListActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP brings back an existing RiskListActivity in the
						// task and drops the screens above it; finish() removes this one as well.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						RiskUpdateActivity.this.activity.startActivity(intent);
						RiskUpdateActivity.this.activity.finish();
					}else {
						TipsToast.showShortError(RiskUpdateActivity.this.activity, json.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					DialogHelper.dismissLoading(RiskUpdateActivity.this.activity);
				}
			}
		};
	}

	@Override
	protected void initData() {
		try{
			//初始化
			String jsonString=this.getIntent().getStringExtra("jsonString");
			// A missing or unparsable extra is swallowed here, which leaves riskJson null and the
			// form unfilled; fillForm also does nothing for a null object.
			riskJson=new JSONObject(jsonString);
			fillForm(riskJson);
		}catch (Exception e) {
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.risk_edit_activity;
	}
	
	/**
	 * formParams lives across clicks. putAll overwrites the keys collected again and keeps any
	 * earlier key this pass does not return. projectId is written last, so the loaded record's
	 * value replaces any projectId the form itself held.
	 */
	public void collectParams(){
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		formParams.putAll(FormDataCollector.collectValues(contentLayout));
		formParams.put("projectId", JsonUtil.getStringOrEmpty(riskJson, "projectId"));
	}
	
	public void fillForm( JSONObject json){
		
		if (json!=null) {
			try {
			// Each dictionary entry must be a JSONObject with name and value: name is the shown
			// text and value the submitted one. The record's label text, such as riskLevelLabel,
			// picks the selection by matching the shown text. A malformed entry throws, and the
			// catch below then leaves every later field unfilled.
			List<SpinnerItem>levelItems = new ArrayList<SpinnerItem>();
			riskLevelArray = CommData.getInstance().getRiskLevelDc();
			for (int i = 0; i < riskLevelArray.length(); i++) {
				JSONObject obj = (JSONObject) riskLevelArray.get(i);
				levelItems.add(new SpinnerItem(obj.getString("name"), obj.getString("value")));
			}
			riskLevelSpinner.setSpinnerItem(levelItems);
			riskLevelSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(json, "riskLevelLabel"));
			
			List<SpinnerItem>levelItems1 = new ArrayList<SpinnerItem>();
			projectLevelArray = CommData.getInstance().getProjectLevelDC();
			for (int i = 0; i < projectLevelArray.length(); i++) {
				JSONObject obj = (JSONObject) projectLevelArray.get(i);
				levelItems1.add(new SpinnerItem(obj.getString("name"), obj.getString("value")));
			}
			projectLevelSpinner.setSpinnerItem(levelItems1);
			projectLevelSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(json, "projectLevelLabel"));
		
			List<SpinnerItem>levelItems2 = new ArrayList<SpinnerItem>();
			projectResultArray = CommData.getInstance().getProjectResultDc();
			for (int i = 0; i < projectResultArray.length(); i++) {
				JSONObject obj = (JSONObject) projectResultArray.get(i);
				levelItems2.add(new SpinnerItem(obj.getString("name"), obj.getString("value")));
			}
			projectResultSpinner.setSpinnerItem(levelItems2);
			projectResultSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(json, "projectResultLabel"));
			
			projectNameEdit.setValue(JsonUtil.getStringOrEmpty(json, "projectName"));
			projectAddressText.setValue(JsonUtil.getStringOrEmpty(json, "projectAddress"));
			relateHouseholdEdit.setValue(JsonUtil.getStringOrEmpty(json, "relateHousehold"));
			riskDescEdit.setValue(JsonUtil.getStringOrEmpty(json, "riskDesciption"));
			unstableFactEdit.setValue(JsonUtil.getStringOrEmpty(json, "unstableFact"));
			remarkEdit.setValue(JsonUtil.getStringOrEmpty(json, "remark"));
			// The tree shows orgName but carries orgId as its value, so both are set from the
			// record.
			orgTypeTree.setText(JsonUtil.getStringOrEmpty(json, "orgName"));
			orgTypeTree.setValue(JsonUtil.getStringOrEmpty(json, "orgId"));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
