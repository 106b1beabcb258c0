/*
 * Shows an edit form for a person record passed in through the intent, fills it from that record,
 * validates the input and posts the changes through RequestApi.saveDrugInfo. initComponents binds
 * the views by tag, fills the option lists and wires the grid tree and the save button. initData
 * then copies the record's values into those views, so it relies on initComponents having run
 * first. The shared fields detailData, gridId and gridLoaded link loading and saving. A save
 * request is sent only when the form passes validation. A successful save returns to
 * DrugListActivity and flags the list for refresh.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api2.RequestApi;

import net.RequestError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吸毒人员信息修改页面
 */
public class DrugJxEditActivity extends BaseActivity {

	/**
	 * Hidden in initComponents.
	 */
	private ExpandRequiredText requiredFlagText;

	private BaseTitleView titleView;
	private LinearLayout popuNameLayout;
	/**
	 * Grid id from the incoming record, set in initData's posted runnable. It is sent on save
	 * whenever the grid tree has not parsed any node.
	 */
	private String gridId;
	/**
	 * Record map taken from the intent extra "data". It fills the form and supplies drId and
	 * ciRsId on save.
	 */
	private Map<String, Object> detailData;
	private String ciRsId;
	private ExpendSelectTree gridTree;
	/**
	 * Set to true once loadNodes has parsed any grid entry without a JSON error, and never reset.
	 * On save it decides whether the tree's value or the stored gridId is sent.
	 */
	private boolean gridLoaded;
	private ExpandSpinner convergenceSpinner;
	private ExpandSpinner methadoneSpinner;
	private ExpandDatePicker firstDatePicker;// 首吸日期
	private ExpandDatePicker treatmentDatePicker;// 戒毒期限
	private ExpandDatePicker tubeDatePicker;// 建管时间

	private ExpandSpinner controlDescSpinner;
	private ExpandEditText controlStatusInput;
	private ExpandEditText drugTypesInput;
	private ExpandEditText treatmentNumInput;
	private ExpandSpinner crimeHistorySpinner;
	private ExpandEditText recoveredTeamInput;
	private ExpandEditText punishmentInput;
	private ExpandEditText helpersInput;
	private ExpandEditText remarksInput;
	private ExpandEditText identityCardInput;
	private ExpandDialogSpinner riskGradeSpinner;
	private ExpandDatePicker nextVisitDatePicker;
	private ExpandEditText wentInput;
	private ExpandEditText visitCycleInput;
	private EditText hiddenIdentityInput;
	private ExpandSpinner dtypeSpinner;

	private RequestApi saveService;
	/**
	 * Kept across clicks, so each save attempt overwrites the same keys in one map instead of
	 * building a new one.
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_drug_jx_detail_edit;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("吸毒人员信息修改");

		// The footer's right button runs all the checks below in order and stops at the first
		// failure with a warning toast. Only then does it build the parameters and send the
		// request.
		DetailFooterView view = (DetailFooterView) findViewById(R.id.foot);
		view.setLeftButtonVisibility(View.GONE);
		view.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gridTree.getText() == null || !(gridTree.getText().length() > 0)
						|| "" == gridTree.getText()) {
					TipsToast.showShortWarning(mContext, "网格不能为空");
					return;
				}
				// The identity field is hidden, so its value comes only from the record's
				// identityCard entry set in initData.
				if ("".equals(identityCardInput.getValue().trim())) {
					TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
					return;
				}
				// An empty selected value counts as unanswered for these three required choices.
				if ("".equals(convergenceSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(mContext, "请选择是否衔接");
					return;
				}
				if ("".equals(methadoneSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(mContext, "请选择是否服用美沙酮解毒");
					return;
				}
				if ("".equals(dtypeSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(mContext, "请选择吸毒人员类型");
					return;
				}
				// These free-text fields are optional but capped at 64 characters. An empty value
				// passes, and a 65-character value is rejected.
				if (!"".equals(controlStatusInput.getValue())
						&& (controlStatusInput.getValue().length() > 64)) {
					TipsToast.showShortWarning(mContext, "人员现状超过64个字符");
					return;
				}
				if (!"".equals(punishmentInput.getValue())
						&& (punishmentInput.getValue().length() > 64)) {
					TipsToast.showShortWarning(mContext, "处罚情况超过64个字符");
					return;
				}
				if (!"".equals(wentInput.getValue())
						&& (wentInput.getValue().length() > 64)) {
					TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
					return;
				}
				// A non-empty visit cycle must parse as an integer no greater than 999. For
				// example, "1000" is rejected as too large and "7天" as an input error. The date
				// order is checked only when both dates are filled.
				if(!"".equals(visitCycleInput.getValue().trim())) {
					try {
						if(Integer.valueOf(visitCycleInput.getValue().trim()) > 999) {
							TipsToast.showShortWarning(mContext, "走访周期不能大于999");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortWarning(mContext, "走访周期输入错误");
						return;
					}
				}
				// Both dates use the yyyy-MM-dd pattern. If either string fails to parse, the
				// exception is only logged and saving goes on without the order check.
				if (!"".equals(firstDatePicker.getDate())
						&& !"".equals(treatmentDatePicker.getDate())) {
					try {
						if (!DateUtils.isBeforeStrings(
								firstDatePicker.getDate(), "yyyy-MM-dd",
								treatmentDatePicker.getDate(), "yyyy-MM-dd")) {
							TipsToast.showShortWarning(mContext, "数据输入错误，首吸日期不应该大于戒毒期限");
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// The tree's value is used only after the tree has parsed nodes from the server.
				// Until then, the id kept from the incoming record is sent.
				String gridIdText = gridTree.getValue();
				if (gridLoaded) {
					saveParams.put("gridId", gridIdText);
				} else {
					saveParams.put("gridId", gridId);
				}
				saveParams.put("ciRsId", ciRsId);
				// drId and ciRsId are read from the incoming record, not from the form.
				saveParams.put("drId", (String) detailData.get("drId"));
				saveParams.put("ciRsId", (String) detailData.get("ciRsId"));
				saveParams.put("idcard", identityCardInput.getValue());
				saveParams.put("gridName", gridTree.getText());
				saveParams.put("isConvergence",
						convergenceSpinner.getSelectedItemValue());
				saveParams.put("isTakingMethadone",
						methadoneSpinner.getSelectedItemValue());
				saveParams.put("firstDateStr", firstDatePicker.getDate());
				saveParams.put("controlStatus",
						controlStatusInput.getValue());
				saveParams.put("drugTypes", drugTypesInput.getValue());
				saveParams.put("tubeTimeStr", tubeDatePicker.getDate());
				saveParams.put("controlDesc",
						controlDescSpinner.getSelectedItemValue());
				saveParams.put("treatmentNum", treatmentNumInput.getValue());
				saveParams.put("recoveredTeam", recoveredTeamInput.getValue());
				saveParams.put("treatmentDateStr",
						treatmentDatePicker.getDate());
				saveParams.put("punishment", punishmentInput.getValue());
				saveParams.put("remarks", remarksInput.getValue());
				saveParams.put("punishment", punishmentInput.getValue());
				saveParams.put("helpers", helpersInput.getValue());
				saveParams.put("isCrimeHistory",crimeHistorySpinner.getSelectedItemValue());
				saveParams.put("riskGrade",
						riskGradeSpinner.getSelectedItemValue());
				// The dotted keys match the tags of the visit views bound in initComponents.
				saveParams.put("visitArrange.cycle", visitCycleInput.getValue());
				saveParams.put("visitArrange.nextTimeStr",
						nextVisitDatePicker.getValue());
				saveParams.put("went", wentInput.getValue());
				saveParams.put("dtype", dtypeSpinner.getSelectedItemValue());
				// The loading dialog is shown before the request, and every callback branch below
				// dismisses it.
				saveService = new RequestApi(mContext);
				DialogHelper.showLoading(mContext, "保存中...");
				saveService.saveDrugInfo(saveParams, new ResponseCallback(mContext) {

					@Override
					protected void onSuccess2(String result) {
						try {
							JSONObject response = new JSONObject(result);
							JSONObject obj = response.getJSONObject("data");
							String resultCode = obj.getString("resultCode");
							if ("0".equals(resultCode)) {
								DialogHelper.dismissLoading(mContext);
								TipsToast.showShortSuccess(mContext,"修改成功!");
								Intent intent = new Intent(mContext,
										DrugListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								DataMgr.getInstance().setRefreshList(true);
								finish();
							} else {
								DialogHelper.dismissLoading(mContext);
								TipsToast.showShortError(mContext,
										getResources().getString(
												R.string.text_save_error_tip));
							}
						} catch (JSONException e) {
							TipsToast.showShortError(mContext,
									getResources().getString(
											R.string.text_save_error_tip));
							DialogHelper.dismissLoading(mContext);
						}
					}

					@Override
					public void onError(RequestError requestError) {
						TipsToast.showShortError(mContext,
								getResources().getString(
										R.string.text_save_error_tip));
						DialogHelper.dismissLoading(mContext);
					}
				});
			}
		});
		
		popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		this.popuNameLayout.setVisibility(View.GONE);

		// Most fields are found by tag on the root view, and each tag equals the parameter key
		// used on save. The grid tree is disabled through setEnable(false).
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
		gridTree.setEnable(false);
		convergenceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isConvergence");
		methadoneSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTakingMethadone");
		controlDescSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("controlDesc");
		crimeHistorySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isCrimeHistory");
		controlStatusInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("controlStatus");
		drugTypesInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("drugTypes");
		treatmentNumInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("treatmentNum");
		recoveredTeamInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("recoveredTeam");
		punishmentInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("punishment");
		remarksInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("remarks");
		helpersInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helpers");
		// Risk grade is the only field here looked up by id rather than by tag.
		riskGradeSpinner = (ExpandDialogSpinner) findViewById(R.id.riskGrade);
		firstDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("firstDateStr");
		tubeDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("tubeTimeStr");
		treatmentDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("treatmentDateStr");
		// Must run after the five option views it fills have been bound above.
		initSpinnerOptions();
		visitCycleInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
		wentInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");
		nextVisitDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
		dtypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("dtype");
		// Drug-user type options come from the DataManager singleton.
		dtypeSpinner.setSpinnerItem(DataManager.getInstance().getDtype());  
		

		// The required marker and both identity inputs are hidden, so the identity number cannot
		// be edited on this screen.
		requiredFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
		requiredFlagText.setVisibility(View.GONE);
		hiddenIdentityInput = (EditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("I_IDENTITY_CARD");
		hiddenIdentityInput.setVisibility(View.GONE);
		identityCardInput = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("identityCard");
		identityCardInput.setVisibility(View.GONE);

		// Loads the grid tree lazily. A null node means the top level and calls fetchGrids(0,
		// null). Expanding a node calls fetchGrids(1) with the node's flag sent as gridId, which
		// fetches that node's children.
		gridTree.setAdapter(new TreeSelectDialog.DataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode node) {
				List<JSONObject> gridArray = null;
				if (node == null) {
					// 初始第一次加载,树顶节点
					gridArray = NetGridChooser.fetchGrids(0, null, context);
				} else {
					// 再次加载子节点
					String pid = node.getValue().getFlag();
					JSONObject param = new JSONObject();
					try {
						param.put("gridId", pid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					gridArray = NetGridChooser.fetchGrids(1, param, context);
				}

				List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();

				// A null result from the fetch gives an empty node list.
				if (gridArray != null) {

					for (JSONObject obj : gridArray) {

						TreeMetadata data = new TreeMetadata();
						// If a key is missing, the node is still added with only the fields set
						// before the error, and gridLoaded is not set by that entry.
						try {
							data.setFlag(obj.getString("gridId"));
							data.setLeaf(obj.getBoolean("isLeaf"));
							data.setText(obj.getString("gridName"));
							data.setDesc(obj.getString("gridCode"));
							data.setInfoOrgId(obj.getString("infoOrgId"));
							data.setInfoOrgCode(obj.getString("infoOrgCode"));
							gridLoaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}

						nodes.add(data);

					}
				}

				return nodes;
			}

		});
	}

	@Override
	protected void initData() {
		// Requires the launching intent to carry a map under "data".
		detailData = (Map<String, Object>) getIntent().getSerializableExtra("data");
		String topTreeNode = (String) detailData.get("gridName");
		// The record's grid name is shown unless it is null, blank or the literal text "null" in
		// any case. In those cases the "请选择" placeholder is shown instead.
		if (topTreeNode != null && topTreeNode.trim().length() != 0 && !topTreeNode.toString().equalsIgnoreCase("null")) {
			gridTree.setText(topTreeNode);
		} else {
			gridTree.setText("请选择");
		}
		// Queued on the title view's message queue, so the values are applied after initData has
		// returned.
		titleView.post(new Runnable() {
			@Override
			public void run() {
				gridId = StringUtil.nullToEmpty((String) detailData
						.get("gridId"));
				// Spinners are matched by display text, while the risk grade further down is
				// matched by value.
				convergenceSpinner
						.setSelectedByText((String) detailData
								.get("isConvergence"));
				methadoneSpinner
						.setSelectedByText((String) detailData
								.get("isTakingMethadone"));
				controlDescSpinner
						.setSelectedByText((String) detailData
								.get("controlDesc"));
				controlStatusInput.setValue((String) detailData
						.get("controlStatus"));
				drugTypesInput
						.setValue((String) detailData.get("drugTypes"));
				treatmentNumInput
						.setValue((String) detailData.get("treatmentNum"));
				punishmentInput
						.setValue((String) detailData.get("punishment"));
				remarksInput.setValue((String) detailData.get("remarks"));
				helpersInput.setValue((String) detailData.get("helpers"));
				firstDatePicker
						.setValue((String) detailData.get("firstDateStr"));
				crimeHistorySpinner.setSelectedByText((String) detailData
						.get("isCrimeHistory"));
				recoveredTeamInput.setValue((String) detailData
						.get("recoveredTeam"));
				tubeDatePicker.setValue((String) detailData
						.get("tubeTimeStr"));
				treatmentDatePicker.setValue((String) detailData
						.get("treatmentDateStr"));
				identityCardInput.setValue((String) detailData
						.get("identityCard"));
				riskGradeSpinner
						.setSelectedByValue((String) detailData
								.get("riskGrade"));
				nextVisitDatePicker.setValue(StringUtil
						.nullToEmpty((String) detailData
								.get("nextTimeStr")));
				// A trailing "天" is stripped before the cycle is shown, so "30天" becomes "30" and
				// "30" stays "30". A null or empty cycle leaves the input untouched.
				String cyle = (String) detailData.get("cycle");
				if (!StringUtil.isEmpty(cyle)) {
					if (cyle.endsWith("天")) {
						visitCycleInput.setValue(cyle.substring(0,
								cyle.length() - 1));
					} else {
						visitCycleInput.setValue(cyle.substring(0,
								cyle.length()));
					}
				}
				wentInput.setValue(StringUtil.nullToEmpty((String) detailData.get("went")));
			}
		});
	}
	
	/**
	 * Fills the option lists of five spinners. Control-description items are built from the
	 * DataMgr dictionary, each with COLUMN_VALUE_REMARK as its text and COLUMN_VALUE as its value.
	 * Crime history and methadone share the same yes/no array.
	 */
	private void initSpinnerOptions() {
		List<SpinnerItem> spinner = new ArrayList<SpinnerItem>();
		List<IMPopuDetailResp.controlDescDC> controlDescDC = DataMgr.getInstance()
				.getControlDescDC();
		for (IMPopuDetailResp.controlDescDC vo : controlDescDC) {
			SpinnerItem item = new SpinnerItem();
			item.setText(vo.getCOLUMN_VALUE_REMARK());
			item.setValue(vo.getCOLUMN_VALUE());
			spinner.add(item);
		}
		controlDescSpinner.populate(spinner, true);
		riskGradeSpinner.setSpinnerItem(DataManager.getInstance().getRiskGradetype());
		crimeHistorySpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), true);
		convergenceSpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_connect_and_disconnect), true);
		methadoneSpinner.populate(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), true);
	}
}
