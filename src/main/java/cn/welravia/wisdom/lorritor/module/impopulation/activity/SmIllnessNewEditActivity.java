/*
 * Edits one record passed in the Intent extra "data", a map whose keys match the form widgets, and
 * submits the changed fields through RequestApi.submitForm10. initComponents binds the widgets by
 * view tag, fills the spinner options and sets up the footer save handler and the grid tree
 * loader. initData reads the record and posts a Runnable that copies its values into the widgets,
 * so it depends on the widgets bound in initComponents. On save, the handler checks the grid, ID
 * number, destination and cycle fields, builds formParams and sends them. On success it returns to
 * SmIllnessListActivity and flags the list for a refresh.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmIllnessNewEditActivity extends BaseActivity {
	private LinearLayout popuNameLayout;
	/**
	 * Record from the launching Intent; it prefills the form and supplies miId and ciRsId on every
	 * submit.
	 */
	private Map<String, Object> detailData;
	private ExpendSelectTree gridTree;
	private ExpandEditText psychiatricNameInput; 
	private ExpandSpinner riskDegreeSpinner;
	private ExpandSpinner isTreatSpinner;
	private ExpandSpinner frequencySpinner;
	private ExpandDatePicker lastOnsetDatePicker;
	private ExpandDatePicker firstOnsetDatePicker;
	private ExpandSpinner isViolenceSpinner;
	private ExpandSpinner economicStatusSpinner;
	private ExpandEditText wentEditText;
	private ExpandEditText cycleEditText;
	private ExpandDatePicker nextVisitDatePicker;
	private EditText identityCardInput;
	/**
	 * Kept as a field, so repeated save taps reuse the same map and each put overwrites the
	 * previous value for its key.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	/**
	 * Grid id from the original record, sent instead of the tree's value when the tree never
	 * parsed a node.
	 */
	private String gridIdValue;
	private String gridNameText ;
	private ExpandRequiredText requiredFlagText;
	private ExpandEditText identityCardText ;
	/**
	 * Set to true by the tree loader after it fully parses a grid node; it decides which gridId
	 * source the submit uses.
	 */
	private boolean gridLoaded;
	private BaseTitleView titleView;
	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_smillness_new_detail_edit;
	}

	@Override
	protected void initComponents() {
		titleView = findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("重症精神病人员信息修改");
		DetailFooterView foot = findViewById(R.id.foot);
		foot.setLeftButtonVisibility(View.GONE);
		foot.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grid text must be non-empty and must not be the placeholder that initData
				// shows when the record has no grid name.
				if(gridTree.getText() !=null && gridTree.getText().length()>0&& !"" .equals(gridTree.getText()) && !"请选择".equals(gridTree.getText())){
				
				// identityCardText is hidden but still holds the record's ID number from initData,
				// so this check reads the stored value.
				if(!"".equals(identityCardText.getValue().trim()))
				{
					
					
					// Because the first branch returns, the cycle check runs only after the
					// destination passes the 64-character limit. For example, cycle "1000" gives
					// the too-large warning, and "abc" throws NumberFormatException, which gives
					// the input-error warning.
					if(!"".equals(wentEditText.getValue()) && wentEditText.getValue().length()>64)
					{
						TipsToast.showShortWarning(mContext,"人员去向超过64个字符");
						return ;
					} else if(!"".equals(cycleEditText.getValue().trim())){
						try{	
							if(Integer.valueOf(cycleEditText.getValue().trim())>999){
								TipsToast.showShortWarning(mContext,"走访周期不能大于999");
								return ;
							}	
						}catch(Exception e){
							e.printStackTrace();
							TipsToast.showShortWarning(mContext,"走访周期输入错误");
							return ;
						}
					}
					
					// The loading dialog opens before the request, and each callback path below
					// dismisses it.
					DialogHelper.showLoading(mContext);
						formParams.put("miId", (String) detailData.get("miId"));
						String newId = gridTree.getValue();
					// If the tree loaded nodes, its current value is submitted; otherwise the
					// original gridIdValue is sent, so an unopened tree keeps the record's grid.
					if(gridLoaded){
						formParams.put("gridId",newId);	
					}else
					{
						formParams.put("gridId",gridIdValue);
					}
					formParams.put("ciRsId", (String) detailData.get("ciRsId"));
					formParams.put("gridName", gridTree.getText());
					formParams.put("riskDegree", riskDegreeSpinner.getSelectedItemValue());
					formParams.put("isTreat", isTreatSpinner.getSelectedItemValue());
					formParams.put("isViolence", isViolenceSpinner.getSelectedItemValue());
					formParams.put("psychiatricName", psychiatricNameInput.getValue());
					formParams.put("frequency", frequencySpinner.getSelectedItemValue());
					formParams.put("lastOnsetTimeStr", lastOnsetDatePicker.getDate());
					formParams.put("firstOnsetTimeStr",  firstOnsetDatePicker.getDate());
					formParams.put("economicStatus", economicStatusSpinner.getSelectedItemValue());
					// Keys with the "visitArrange." prefix target nested fields of the submitted
					// form, unlike the flat keys read from detailData in initData.
					formParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
					formParams.put("visitArrange.cycle", cycleEditText.getValue());
					formParams.put("went", wentEditText.getValue());
					
					formParams.toString();
					RequestApi api = new RequestApi(mContext);
					api.submitForm10(formParams, new ResultCallback() {
						  
						@Override 
						public void onSuccess(String result) {
							try {

								JSONObject jsonObject = new JSONObject(result);

								// Success is read from data.resultCode. A missing "data" object
								// counts as a failure.
								JSONObject data = jsonObject.optJSONObject("data");
								// Success requires data.resultCode equal to "0"; any other result
								// shows the top-level "desc" if present, or else the default
								// save-error text.
								if (data != null && "0".equals(data.optString("resultCode"))) {
									TipsToast.showShortSuccess(mContext,"修改成功");
			                        DialogHelper.dismissLoading(mContext);
									Intent intent = new Intent(mContext,
									        SmIllnessListActivity.class);
									// CLEAR_TOP returns to an existing list activity if one is on
									// the back stack, and the refresh flag lets that list reload
									// with the edited data.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									DataMgr.getInstance().setRefreshList(true);
									finish();
									
								}else
								{
									// A response that is not JSON throws JSONException and ends in
									// the catch below, which shows a generic error.
									TipsToast.showShortWarning(mContext,jsonObject.optString("desc", getResources().getString(R.string.text_save_error_tip)));
			                        DialogHelper.dismissLoading(mContext);

								}
							} catch (JSONException e) {
								e.printStackTrace();
								TipsToast.showShortError(mContext,getResources().getString(R.string.text_save_error_tip));
								DialogHelper.dismissLoading(mContext);
							}
						}

						@Override
						public void onError(RequestError error) {
							TipsToast.showShortError(mContext,getResources().getString(R.string.text_save_error_tip));
	                        DialogHelper.dismissLoading(mContext);

						}
					});
				}
				else
				{
					TipsToast.showShortWarning(mContext,"公民身份号码不能为空");
					return;
				}
				}
				else
				{
					TipsToast.showShortWarning(mContext,"网格不能为空");
				}
			}
		});

		popuNameLayout = findViewById(R.id.popuName_layout);
		popuNameLayout.setVisibility(View.GONE);
		// Widgets are found by tag in the root view; each tag equals the parameter key that is
		// later submitted for that widget.
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
		gridTree.setEnable(false);
		psychiatricNameInput = (ExpandEditText) (findViewById(android.R.id.content).getRootView().findViewWithTag("psychiatricName"));
		riskDegreeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("riskDegree");
		isTreatSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTreat");
		frequencySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("frequency");
		lastOnsetDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("lastOnsetTimeStr");
		firstOnsetDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("firstOnsetTimeStr");
		isViolenceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isViolence");
		economicStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("economicStatus");
		
		nextVisitDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
		cycleEditText = (ExpandEditText) (findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle"));
		wentEditText = (ExpandEditText) (findViewById(android.R.id.content).getRootView().findViewWithTag("went"));
		
		 
		// Options have to be populated here, before initData calls setSelectedByText, which can
		// only select text that is already among the options.
		loadSpinnerOptions(); 
		requiredFlagText = (ExpandRequiredText) (findViewById(R.id.id_flag));
		requiredFlagText.setVisibility(View.GONE);
		// Both identity fields are hidden, so the user cannot edit the ID number on this screen.
		identityCardInput = (EditText) (findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD"));
		identityCardInput.setVisibility(View.GONE);
		identityCardText =(ExpandEditText) (findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard"));
		identityCardText.setVisibility(View.GONE);
		
		// 网格元素加载方法
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parent) {
				List<JSONObject> arr = null;

				if (parent == null) {
					arr = NetGridChooser.fetchGrids(0, null, context);
				} else {
					String gridKey = parent.getValue().getFlag();
					JSONObject jparam = new JSONObject();
					try {
						jparam.put("gridId", gridKey);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					arr = NetGridChooser
							.fetchGrids(1, jparam, context);
				}
				

				List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
				if (arr != null) {
					for (JSONObject obj : arr) {
						TreeMetadata meta = new TreeMetadata();
						// getString and getBoolean throw on a missing key, so a node with partial
						// fields is still added but does not set gridLoaded.
						try {
							meta.setFlag(obj.getString("gridId"));
							meta.setLeaf(obj.getBoolean("isLeaf"));
							meta.setText(obj.getString("gridName"));
							meta.setDesc(obj.getString("gridCode"));
							meta.setInfoOrgId(obj.getString("infoOrgId"));
							meta.setInfoOrgCode(obj.getString("infoOrgCode"));
							gridLoaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						nodes.add(meta);
					}
				}
				return nodes;
			}

			
		});
		
	}

	@Override
	protected void initData() {
		// The extra must be a serializable Map; detailData is dereferenced right away, so a
		// missing extra fails here.
		detailData = (Map<String, Object>) getIntent().getSerializableExtra("data");
		String gridNameString = (String)detailData.get("gridName");
		// Null, blank or the literal text "null" all count as no grid, so the placeholder is
		// shown, and save is blocked until a grid is chosen.
		if(gridNameString != null && gridNameString .trim().length() != 0 && !gridNameString.toString().equalsIgnoreCase("null"))
		{
			gridTree.setText(gridNameString);
		}
		else{
			gridTree.setText("请选择");

		}

		// Filling the widgets is posted to the title view's message queue, so it runs later on the
		// UI thread and not inside initData itself.
		titleView.post(new Runnable() {

			@Override
			public void run() {
				gridIdValue = StringUtil.nullToEmpty((String) detailData
						.get("gridId"));
				// The identity value is set without a null-to-empty conversion, unlike the other
				// text fields.
				identityCardText.setValue((String) detailData.get("identityCard"));
				psychiatricNameInput.setValue(StringUtil.nullToEmpty((String) detailData.get("psychiatricName")));
				riskDegreeSpinner.setSelectedByText((String) detailData.get("riskDegree"));
				isTreatSpinner.setSelectedByText((String) detailData.get("isTreat"));
				frequencySpinner.setSelectedByText((String) detailData.get("frequency"));
				lastOnsetDatePicker.setValue(StringUtil.nullToEmpty((String) detailData.get("lastOnsetTimeStr")));
				firstOnsetDatePicker.setValue(StringUtil.nullToEmpty((String) detailData.get("firstOnsetTimeStr")));
				isViolenceSpinner.setSelectedByText((String) detailData.get("isViolence"));
				economicStatusSpinner.setSelectedByText((String) detailData.get("economicStatus"));
				// The record stores the next visit under "nextTimeStr" and the cycle under
				// "cycle", while the submit uses the "visitArrange." keys.
				nextVisitDatePicker.setValue(StringUtil.nullToEmpty((String) detailData.get("nextTimeStr")));
				 String cycle = (String)detailData.get("cycle");
				 // The stored cycle carries one trailing character, which is removed before
				 // display; for example "12x" becomes "12", so the field holds only the number
				 // that the save check parses.
				 if(!StringUtil.isEmpty(cycle)) {
					// drop the trailing unit character
					cycleEditText.setValue(cycle.substring(0, cycle.length()-1));
				 }
				wentEditText.setValue(StringUtil.nullToEmpty((String) detailData.get("went")));
			}
		});
	}

	/**
	 * Risk degree, frequency and economic status come from the shared DataManager lists, and the
	 * two yes/no spinners come from the same string array resource.
	 */
	private void loadSpinnerOptions() {
		riskDegreeSpinner.populate(DataManager.getInstance().getRiskDegree(), true);
		frequencySpinner.populate(DataManager.getInstance().getFrequency(), true);
		economicStatusSpinner.populate(DataManager.getInstance().getEconomicStatus(), true);
		isTreatSpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), true);
		isViolenceSpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), true);
	}
}
