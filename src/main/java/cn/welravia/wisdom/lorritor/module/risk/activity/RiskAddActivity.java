/*
 * Form screen that creates a risk assessment record. initViews binds the form widgets and wires
 * the footer's left button: it collects the form, validates it and, if valid, submits formParams
 * through saveTask with saveCallback. initData fills the three spinners from dictionaries held in
 * CommData, which RiskListActivity stores when its list loads. A save that reports resultCode 0
 * sets the DataMgr refresh flag and closes the screen; any other code shows the server's desc.
 */
package cn.welravia.wisdom.lorritor.module.risk.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.wisdom.base.activity.BaseActivity;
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
 * 
 * @ClassName: RiskAddActivity 
 * @Description: 风险评估添加页面
 *
 */
public class RiskAddActivity extends BaseActivity {

	private BaseTitleView titleBar;
	
	private DetailFooterView footerView;

	//风险评估
	private ExpandEditText projectNameEdit;
	private ExpandSpinner projectLevelSpinner;
	private ExpandLocalText projectAddressText;
	private ExpandEditText relateHouseholdEdit;
	private ExpandSpinner riskLevelSpinner;
	private ExpandEditText riskDescriptionEdit;
	private ExpandEditText unstableFactEdit;
	private ExpandSpinner projectResultSpinner;
	private ExpandEditText remarkEdit;
	private ExpendSelectTree orgTypeTree;

	/**
	 * Dictionary arrays read from CommData in loadSpinnerData. Each entry needs name and value
	 * strings.
	 */
	private JSONArray projectLevelDc; // 项目基础数据
	private JSONArray projectResultDc; // 项目基础数据
	private JSONArray riskLevelDc; // 风险基础数据
	
	/**
	 * Kept across save attempts, so keys from an earlier try stay unless the next collection
	 * overwrites them.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	private ProjectBo saveTask; // 保存请求
	private ResultCallback saveCallback = null;
	
	@Override
	protected void initViews() {
		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleBar.setTitletText("风险评估");
		titleBar.setRightButtonVisibility(View.GONE);
		// The right button is hidden, and its listener does nothing.
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		projectNameEdit = (ExpandEditText) findViewById(R.id.projectName);
		projectLevelSpinner = (ExpandSpinner) findViewById(R.id.projectLevelLabel);
		projectAddressText = (ExpandLocalText) findViewById(R.id.projectAddress);
		relateHouseholdEdit = (ExpandEditText) findViewById(R.id.relateHousehold);
		riskLevelSpinner    = (ExpandSpinner) findViewById(R.id.riskLevelLabel);
		riskDescriptionEdit  = (ExpandEditText) findViewById(R.id.riskDesciption);
		unstableFactEdit    = (ExpandEditText) findViewById(R.id.unstableFact);
		projectResultSpinner    = (ExpandSpinner) findViewById(R.id.projectResultLabel);
		remarkEdit         = (ExpandEditText) findViewById(R.id.remark);
		orgTypeTree  = (ExpendSelectTree) findViewById(R.id.orgType);
		
		footerView = (DetailFooterView) findViewById(R.id.todoLayout);
		footerView.setRightButtonVisibility(View.GONE);// 底部不显示右侧按钮
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collection runs before validation, so formParams is filled even when validation
				// then fails.
				collectFormData();
				//2.验证表单
				if(validateForm()){
					DialogHelper.showLoading(activity, "正在保存...");
					saveTask.submit(saveCallback, formParams);
				}
			}
		});

		// Assigned after the listener is registered. This works because the listener reads
		// saveTask and saveCallback only when clicked.
		saveTask = new ProjectBo(activity);
		// 保存数据
		saveCallback = new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String result) {
				try {
					JSONObject root = new JSONObject(result);
					JSONObject data = root.getJSONObject("data");
					// resultCode is read from inside data, while the error text desc is read from
					// the root object.
					String st = data.getString("resultCode");
					if ("0".equals(st)) {
						DataMgr.getInstance().setRefreshList(true);
						activity.finish();
					}else{
						TipsToast.showShortError(activity, root.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The loading dialog from the save click is dismissed in every case, including
					// a parse failure, which only prints its trace.
					DialogHelper.dismissLoading(activity);
				}
			}
		};
		
	}

	@Override
	protected void initData() {
		//加载数据
		loadSpinnerData();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.risk_edit_activity;
	}

	/**
	 * 加载下拉选项数据
	 */
	private void loadSpinnerData() {
		// All three spinners share one try. A bad risk-level entry therefore also leaves the
		// project-level and result spinners without items set.
		try {
			//风险等级选项值
			List<SpinnerItem> riskLevelItems = new ArrayList<SpinnerItem>();
			riskLevelDc = CommData.getInstance().getRiskLevelDc();
			for (int i = 0; i < riskLevelDc.length(); i++) {
				JSONObject object = (JSONObject) riskLevelDc.get(i);
				// Each item pairs the shown name with the value that is submitted.
				riskLevelItems.add(new SpinnerItem(
						object.getString("name"), object
								.getString("value")));
			}
			riskLevelSpinner.setSpinnerItem(riskLevelItems);

			//项目等级选项值
			List<SpinnerItem> projectLevelItems = new ArrayList<SpinnerItem>();
			projectLevelDc = CommData.getInstance().getProjectLevelDC();
			for (int i = 0; i < projectLevelDc.length(); i++) {
				JSONObject object = (JSONObject) projectLevelDc.get(i);
				projectLevelItems.add(new SpinnerItem(
						object.getString("name"), object
								.getString("value")));
			}
			projectLevelSpinner.setSpinnerItem(projectLevelItems);

			//项目结果选项值
			List<SpinnerItem> projectResultItems = new ArrayList<SpinnerItem>();
			projectResultDc = CommData.getInstance().getProjectResultDc();
			for (int i = 0; i < projectResultDc.length(); i++) {
				JSONObject object = (JSONObject) projectResultDc.get(i);
				projectResultItems.add(new SpinnerItem(
						object.getString("name"), object
								.getString("value")));
			}
			projectResultSpinner.setSpinnerItem(projectResultItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
/**
 * 收集页面数据
 */	
	public void collectFormData() {
		// flag is put before putAll, so a collected field named flag would replace 3.
		formParams.put("flag", "3");
		formParams.putAll(FormDataCollector
		.collectValues((LinearLayout) this.findViewById(R.id.content_layout)));
	} // collectFormData_end	
	
	
/**
 * 表单校验
 */	
	public boolean validateForm() {
        // Checks run in screen order and stop at the first empty field, showing only its message.
        // Only the unit field also treats null as empty. The three spinners are not checked.
        if((orgTypeTree.getValue() == null) || "".equals(orgTypeTree.getValue())){
            TipsToast.showShortError(activity, "单位不能为空");
            return false;
        }
		if("".equals(projectNameEdit.getValue())){
			TipsToast.showShortError(activity, "项目名称不能为空");
			return false;
		}
		if("".equals(projectAddressText.getValue())){
			TipsToast.showShortError(activity, "项目实施地点不能为空");
			return false;
		}
		if("".equals(relateHouseholdEdit.getValue())){
			TipsToast.showShortError(activity, "设计区域户数不能为空");
			return false;
		}
		if("".equals(riskDescriptionEdit.getValue())){
			TipsToast.showShortError(activity, "存在风险不能为空");
			return false;
		}
		if("".equals(unstableFactEdit.getValue())){
			TipsToast.showShortError(activity, "潜在不稳定因素不能为空");
			return false;
		}
		if("".equals(remarkEdit.getValue())){
			TipsToast.showShortError(activity, "备注不能为空");
			return false;
		}
		return true;
	} // validateForm_end		
	
} //RiskAddActivity_end
