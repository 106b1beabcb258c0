/*
 * Shows a form for editing one correction-subject record, prefilled from a map passed in the
 * launching intent, and saves the edits to the server. initComponents finds most input widgets by
 * view tags that match the request keys, hides several views, loads the spinner options and gives
 * the grid tree a loader that fetches grid levels on demand. initData reads the intent map into
 * intentData, sets the grid name at once and fills the other widgets in a posted Runnable. The
 * footer's right button validates in a fixed order, copies every widget into submitParams and
 * calls updateCorrectInfo. Only resultCode "0" returns to CorrectListActivity and flags that list
 * for refresh.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.api2.RequestApi;

import net.RequestError;

import http2.ResponseCallback;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 矫正人员信息修改
 * 
 */
public class CorrectJxEditActivity extends BaseActivity {

	/**
	 * Found by the tag I_IDENTITY_CARD and hidden during setup.
	 */
	private EditText hiddenIdCardEdit;
	/**
	 * Hidden during setup, yet the save handler still requires it to be non-blank and sends it as
	 * idcard; its value comes from the intent key identityCard.
	 */
	private ExpandEditText identityCardEdit;
	private ExpandEditText sentenceNoEdit;
	private ExpandEditText sentenceOrgEdit;
	private ExpandEditText principalPenaltyEdit;
	private ExpandEditText additionalPenaltyEdit;
	private ExpandEditText mainChargeEdit;
	private ExpandEditText correctEffectEdit;
	private ExpandEditText originalOccupationEdit;
	private ExpandEditText currentOccupationEdit;
	private ExpandEditText oldCompanyEdit;
	private ExpandEditText newCompanyEdit;
	private ExpandEditText criminalCauseEdit;
	/**
	 * Tagged and submitted as manageStuation; the save handler rejects it when it is longer than
	 * 64 characters.
	 */
	private ExpandEditText manageSituationEdit;

	private ExpandDatePicker sentenceDatePicker;
	private ExpandDatePicker startTimeDatePicker;
	private ExpandDatePicker endTimeDatePicker;
	private ExpandSpinner correctTypeSpinner;
	private ExpandSpinner managementLevelSpinner;

	private LinearLayout popupLayout;
	/**
	 * Request parameters, kept as a field and reused on every save; each save writes the same keys
	 * again, so no entry from an earlier attempt outlives the next one.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	/**
	 * A new RequestApi is created on each save.
	 */
	private RequestApi submitter;
	private ExpandRequiredText requiredFlagText;

	// 走访归档
	private ExpandEditText wentEdit;// 走访归档人员去向
	/**
	 * When filled, it must parse as an int no greater than 999; initData shows the stored cycle
	 * without its last character.
	 */
	private ExpandEditText visitCycleEdit;// 定期走访周期
	private ExpandDatePicker nextVisitDatePicker;// 定期走访下次走访日期

	private ExpandSpinner unusedSpinner;
	private ExpandEditText educationEdit;
	private ExpandEditText labourEdit;

	private ExpendSelectTree gridTree;

	/**
	 * Set to true when the tree loader has fully parsed a node; from then on the save handler
	 * sends the tree's value instead of gridIdValue.
	 */
	private boolean gridFromServer;
	/**
	 * Grid id from the intent, with null turned into an empty string; sent as gridId when
	 * gridFromServer is still false.
	 */
	private String gridIdValue;
	private String spareValue;
	private String reservedValue;
	/**
	 * The Serializable "data" extra. It feeds the prefill and supplies coId and ciRsId for the
	 * request.
	 */
	private Map<String, Object> intentData;
	private BaseTitleView titleView;

	/**
	 * Binds the widgets, hides the views this screen does not use, sets up the save button and
	 * attaches the grid tree loader. initData relies on the fields bound here.
	 */
	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("矫正人员信息修改");

		// 初始化底部
		DetailFooterView foot = (DetailFooterView) this.findViewById(R.id.foot);
		// Only the right footer button is shown, and it acts as save.
		foot.setLeftButtonVisibility(View.GONE);
		foot.setRightButtonOnClickListener(new View.OnClickListener() {
			// Checks run top to bottom, and the first failure shows a warning and returns before
			// any request. The grid check also rejects the "请选择" placeholder that initData sets
			// when the record has no grid name.
			@Override
			public void onClick(View view) {
				// 格式校验
				if (gridTree.getText() == null || gridTree.getText().length() <= 0 || "" == gridTree.getText() || "请选择".equals(gridTree.getText())) {
					TipsToast.showShortWarning(context, "网格不能为空");
					return;
				}
				// Trimmed first, so a value of only spaces counts as empty.
				if ("".equals(identityCardEdit.getValue().trim())) {
					TipsToast.showShortWarning(context, "公民身份号码号不能为空");
					return;
				}
				if ("".equals(mainChargeEdit.getValue().trim())) {
					TipsToast.showShortWarning(context, "主要罪名不能为空");
					return;
				}
				// An empty selected value means no option has been chosen.
				if ("".equals(correctTypeSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择矫正类型");
					return;
				}
				if ("".equals(managementLevelSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择列管级别");
					return;
				}
				// Lengths are counted in Java chars: 64 characters pass, 65 are rejected. An empty
				// value skips the check.
				if (!"".equals(manageSituationEdit.getValue()) && manageSituationEdit.getValue().length() > 64) {
					TipsToast.showShortWarning(context, "管理情况超过64个字符");
					return;
				}
				if (!"".equals(correctEffectEdit.getValue()) && correctEffectEdit.getValue().length() > 64) {
					TipsToast.showShortWarning(context, "列管表现超过64个字符");
					return;
				}
				if (!"".equals(wentEdit.getValue()) && wentEdit.getValue().length() > 64) {
					TipsToast.showShortWarning(context, "人员去向超过64个字符");
					return;
				}
				// 走访周期不为空时校验格式，为空时校验教育、劳动情况长度
				if (!"".equals(visitCycleEdit.getValue().trim())) {
					// "12" passes, "1000" is over 999, and "abc" makes Integer.valueOf throw; that
					// is caught and reported as bad input. When a cycle is entered, the education
					// and labour length checks in the else branch do not run.
					String s = visitCycleEdit.getValue().trim();
					// 走访周期格式校验
					try {
						int n = Integer.valueOf(s).intValue();
						if (n > 999) {
							TipsToast.showShortWarning(context, "走访周期不能大于999");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortWarning(context, "走访周期输入错误");
						return;
					}

				} else {
					if (!"".equals(educationEdit.getValue()) && educationEdit.getValue().length() > 200) {
						TipsToast.showShortWarning(context, "教育情况超过200个字符");
						return;
					}
					if (!"".equals(labourEdit.getValue()) && labourEdit.getValue().length() > 200) {
						TipsToast.showShortWarning(context, "劳动情况超过200个字符");
						return;
					}
				}
				// 网格
				String gridId = gridTree.getValue();
				// If the tree never loaded a node, its value is not sent and the grid id from the
				// intent goes instead.
				if (gridFromServer) {
					submitParams.put("gridId", gridId);
				} else { // 没下拉过直接上递gridIdValue
					submitParams.put("gridId", gridIdValue);
				}

				// Both ids are read from the intent map and cast to String.
				submitParams.put("coId", (String) intentData.get("coId"));
				// 矫正人员唯一标识
				submitParams.put("ciRsId", (String) intentData.get("ciRsId"));
				// 公民身份号码
				submitParams.put("idcard", identityCardEdit.getValue());
				// 网格名称
				submitParams.put("gridName", gridTree.getText());
				// 判决书文号
				submitParams.put("sentenceNo", sentenceNoEdit.getValue());
				// 判决机关
				submitParams.put("sentenceOrg", sentenceOrgEdit.getValue());
				// 主刑
				submitParams.put("principalPenalty", principalPenaltyEdit.getValue());
				// 附加刑
				submitParams.put("additionalPenalty", additionalPenaltyEdit.getValue());
				// 主要罪名
				submitParams.put("mainCharge", mainChargeEdit.getValue());
				// 列管表现
				submitParams.put("correctEffect", correctEffectEdit.getValue());
				// 原职业
				submitParams.put("originalOccupatior", originalOccupationEdit.getValue());
				// 现职业
				submitParams.put("curOccupatior", currentOccupationEdit.getValue());
				// 原单位
				submitParams.put("oldCompany", oldCompanyEdit.getValue());
				// 现单位
				submitParams.put("newCompany", newCompanyEdit.getValue());
				// 刑事原因
				submitParams.put("criminalCause", criminalCauseEdit.getValue());
				// 管理情况
				submitParams.put("manageStuation", manageSituationEdit.getValue());
				// 判决日期
				submitParams.put("sentenceDateStr", sentenceDatePicker.getDate());
				// 刑满日期
				submitParams.put("endTimeStr", endTimeDatePicker.getDate());
				// 开始列管日期
				submitParams.put("startTimeStr", startTimeDatePicker.getDate());
				// 矫正类型
				submitParams.put("correctType", correctTypeSpinner.getSelectedItemValue());
				// 列管级别
				submitParams.put("managementLevel", managementLevelSpinner.getSelectedItemValue());

				// 定期走访周期
				submitParams.put("visitArrange.cycle", visitCycleEdit.getValue());
				// 下次走访日期
				submitParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getValue());
				// 走访归档人员去向
				submitParams.put("went", wentEdit.getValue());
				// 教育情况
				submitParams.put("educationSituation", educationEdit.getValue());
				// 劳动情况
				submitParams.put("labourSituation", labourEdit.getValue());

				// The loading dialog is shown before the request; every success, error and
				// parse-failure path below dismisses it.
				submitter = new RequestApi(context);
				DialogHelper.showLoading(context);
				submitter.updateCorrectInfo(submitParams, new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String resp) {
						try {
							JSONObject json = new JSONObject(resp);
							// Success requires data.resultCode to be the string "0". Any other
							// code, or JSON without that shape, shows the save-error tip and
							// leaves the form open for another try.
							if("0".equals(json.getJSONObject("data").getString("resultCode"))){
								DialogHelper.dismissLoading(context);
								TipsToast.showShortSuccess(context, "修改成功!");
								// CLEAR_TOP returns to the list screen already in the back stack,
								// removing the screens above it. The refresh flag is set so the
								// list reloads, and finish() closes this form.
								Intent intent = new Intent(context, CorrectListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								DataMgr.getInstance().setRefreshList(true);
								finish();
							} else {
								TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
								DialogHelper.dismissLoading(context);
							}
						} catch (JSONException e) {
							TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
							DialogHelper.dismissLoading(context);
						}
					}
					@Override
					public void onError(RequestError error) {
						TipsToast.showShortError(context, getResources().getString(R.string.text_save_error_tip));
						DialogHelper.dismissLoading(context);
						// The base callback's error handling runs after the tip and the dismiss.
						super.onError(error);
					}
				});

			}
		});

		// This screen does not use the popup section, so it is hidden.
		popupLayout = (LinearLayout) this.findViewById(R.id.popuName_layout);
		popupLayout.setVisibility(View.GONE);

		// Widgets are found by tags that match the request keys, so a tag renamed in the layout
		// leaves its field null.
		View rootView = this.findViewById(android.R.id.content).getRootView();
		gridTree = (ExpendSelectTree) rootView.findViewWithTag("gridId");
		// The grid tree is disabled here with setEnable(false).
		gridTree.setEnable(false);

		// 判决书文号
		sentenceNoEdit = (ExpandEditText) rootView.findViewWithTag("sentenceNo");
		sentenceOrgEdit = (ExpandEditText) rootView.findViewWithTag("sentenceOrg");
		principalPenaltyEdit = (ExpandEditText) rootView.findViewWithTag("principalPenalty");
		additionalPenaltyEdit = (ExpandEditText) rootView.findViewWithTag("additionalPenalty");
		mainChargeEdit = (ExpandEditText) rootView.findViewWithTag("mainCharge");

		correctEffectEdit = (ExpandEditText) rootView.findViewWithTag("correctEffect");
		originalOccupationEdit = (ExpandEditText) rootView.findViewWithTag("originalOccupatior");
		currentOccupationEdit = (ExpandEditText) rootView.findViewWithTag("curOccupatior");
		oldCompanyEdit = (ExpandEditText) rootView.findViewWithTag("oldCompany");
		newCompanyEdit = (ExpandEditText) rootView.findViewWithTag("newCompany");
		criminalCauseEdit = (ExpandEditText) rootView.findViewWithTag("criminalCause");
		manageSituationEdit = (ExpandEditText) rootView.findViewWithTag("manageStuation");

		sentenceDatePicker = (ExpandDatePicker) rootView.findViewWithTag("sentenceDateStr");
		startTimeDatePicker = (ExpandDatePicker) rootView.findViewWithTag("startTimeStr");
		endTimeDatePicker = (ExpandDatePicker) rootView.findViewWithTag("endTimeStr");

		educationEdit = (ExpandEditText) rootView.findViewWithTag("educationSituation");
		labourEdit = (ExpandEditText) rootView.findViewWithTag("labourSituation");

		// 矫正类型
		correctTypeSpinner = (ExpandSpinner) rootView.findViewWithTag("correctType");
		managementLevelSpinner = (ExpandSpinner) rootView.findViewWithTag("managementLevel");

		// Loads the option lists before initData, which picks entries by their text.
		loadSpinnerItems();

		requiredFlagText = (ExpandRequiredText) this.findViewById(R.id.id_flag);
		requiredFlagText.setVisibility(View.GONE);

		hiddenIdCardEdit = (EditText) rootView.findViewWithTag("I_IDENTITY_CARD");
		hiddenIdCardEdit.setVisibility(View.GONE);

		// 公民身份号码
		identityCardEdit = (ExpandEditText) rootView.findViewWithTag("identityCard");
		// Hidden, but its value is still filled from the intent and checked on save.
		identityCardEdit.setVisibility(View.GONE);

		// 走访归档
		visitCycleEdit = (ExpandEditText) rootView.findViewWithTag("visitArrange.cycle");
		wentEdit = (ExpandEditText) rootView.findViewWithTag("went");
		nextVisitDatePicker = (ExpandDatePicker) rootView.findViewWithTag("visitArrange.nextTimeStr");

		// With a null parent, loads the root grids (mode 0, no condition). Otherwise it sends the
		// parent's flag as gridId with mode 1. Each JSON object becomes a TreeMetadata. If a key
		// is missing, the exception is caught and the node is still added with the fields set
		// before the failure. For that node, gridFromServer is not set.
		TreeSelectDialog.TreeDataLoader dataLoader = new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parent) {
				List<JSONObject> nodes = null;
				if (parent == null) { // 加载根节点
					nodes = NetGridChooser.fetchGrids(0, null, context);
				} else { // 加载子节点
					String gridId = parent.getValue().getFlag();
					JSONObject condition = new JSONObject();
					try {
						condition.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nodes = NetGridChooser.fetchGrids(1, condition, context);
				}
				List<TreeMetadata> metadatas = new ArrayList<TreeMetadata>();
				// A null result gives an empty list.
				if (nodes != null) {
					for (JSONObject node : nodes) {
						TreeMetadata metadata = new TreeMetadata();
						try {
							metadata.setFlag(node.getString("gridId"));
							metadata.setLeaf(node.getBoolean("isLeaf"));
							metadata.setText(node.getString("gridName"));
							metadata.setDesc(node.getString("gridCode"));
							metadata.setInfoOrgId(node.getString("infoOrgId"));
							metadata.setInfoOrgCode(node.getString("infoOrgCode"));
							gridFromServer = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						metadatas.add(metadata);
					}
				}
				return metadatas;
			}
		};
		// Attaching the loader is the only way gridFromServer can become true.
		gridTree.setAdapter(dataLoader);
	}

	/**
	 * Reads the record passed by the caller and fills the form. Shows the grid name at once and
	 * posts the other field values to run later on the UI thread.
	 */
	@Override
	protected void initData() {

		Intent intent = this.getIntent();
		intentData = (Map<String, Object>) intent.getSerializableExtra("data");
		String gridName = (String) intentData.get("gridName");
		// A null, blank or literal "null" (any case) name shows the placeholder, which the save
		// check then rejects.
		if (gridName != null && gridName.trim().length() != 0 && !gridName.toString().equalsIgnoreCase("null")) {
			gridTree.setText(gridName);
		} else {
			gridTree.setText("请选择");
		}

		// Posting delays these setValue calls to a later message on the UI thread instead of
		// running them inside initData.
		titleView.post(new Runnable() {
			@Override
			public void run() {
				identityCardEdit.setValue((String) intentData.get("identityCard"));
				// Kept for the save handler in case the grid tree is never loaded.
				gridIdValue = StringUtil.nullToEmpty((String) intentData.get("gridId"));

				// 判决书文号
				sentenceNoEdit.setValue((String) intentData.get("sentenceNo"));
				sentenceOrgEdit.setValue((String) intentData.get("sentenceOrg"));
				principalPenaltyEdit.setValue((String) intentData.get("principalPenalty"));
				additionalPenaltyEdit.setValue((String) intentData.get("additionalPenalty"));
				mainChargeEdit.setValue((String) intentData.get("mainCharge"));

				correctEffectEdit.setValue((String) intentData.get("correctEffect"));
				originalOccupationEdit.setValue((String) intentData.get("originalOccupatior"));
				currentOccupationEdit.setValue((String) intentData.get("curOccupatior"));
				oldCompanyEdit.setValue((String) intentData.get("oldCompany"));
				newCompanyEdit.setValue((String) intentData.get("newCompany"));
				criminalCauseEdit.setValue((String) intentData.get("criminalCause"));
				manageSituationEdit.setValue((String) intentData.get("manageStuation"));

				sentenceDatePicker.setValue((String) intentData.get("sentenceDateStr"));
				startTimeDatePicker.setValue((String) intentData.get("startTimeStr"));
				endTimeDatePicker.setValue((String) intentData.get("endTimeStr"));

				correctTypeSpinner.setSelectedByText((String) intentData.get("correctType"));
				managementLevelSpinner.setSelectedByText((String) intentData.get("managementLevel"));

				// 走访归档人员去向
				wentEdit.setValue((String) intentData.get("went"));
				// 定期走访周期
				String cycle = (String) intentData.get("cycle");
				if (!StringUtil.isEmpty(cycle)) {
					cycle = cycle.substring(0, cycle.length() - 1);
					visitCycleEdit.setValue(cycle);
				}
				// 定期走访下次走访日期
				nextVisitDatePicker.setValue((String) intentData.get("nextTimeStr"));

				// 教育情况
				educationEdit.setValue((String) intentData.get("educationSituation"));
				// 劳动情况
				labourEdit.setValue((String) intentData.get("labourSituation"));
			}
		});
	}

	/**
	 * Both lists come from the DataManager singleton.
	 */
	private void loadSpinnerItems() {
		// 矫正类型
		correctTypeSpinner.setSpinnerItem(DataManager.getInstance().getCorrectType());
		managementLevelSpinner.setSpinnerItem(DataManager.getInstance().getManagementLevel());
	}

	/**
	 * Supplies the layout inflated for this screen; the tags looked up in initComponents must
	 * exist in it.
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_correct_jx_detail_edit;
	}
}
