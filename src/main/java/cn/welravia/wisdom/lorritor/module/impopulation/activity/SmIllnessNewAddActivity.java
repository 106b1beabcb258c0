/*
 * Collects a new record for a person with a severe psychiatric condition and submits it in two
 * server steps. initComponents looks up the form widgets by tag, fills the dictionary spinners,
 * and installs the submit handler and the lazy grid-tree loader. Tapping the name or ID card field
 * opens ImPopSelectActivity, and onActivityResult copies the chosen person's name, ID card,
 * sub-district id, record id and grid into the form. On submit, the fields are validated in order
 * and gathered into formParams. submitForm3 then checks whether the person already exists, and
 * only if not does submitForm2 save the record, after which a refresh flag is set on DataMgr and
 * the page closes.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import app.api2.RequestApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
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

/**
 * 重症精神病人新增页面
 */
public class SmIllnessNewAddActivity extends BaseActivity implements
		View.OnClickListener {
	// 姓名输入框
	private EditText nameEdit;
	// 姓名输入框的布局
	private LinearLayout popupNameLayout;
	// 网格选择树形框
	private ExpendSelectTree gridTree;
	// 身份证号输入框
	private EditText idCardEdit;

	private ExpandEditText psychiatricNameInput;
	private ExpandEditText visitCycleEdit;
	private ExpandEditText wentEdit;
	/**
	 * Set to true by the grid-tree loader once it has fully parsed at least one grid node. On
	 * submit it decides whether gridId is taken from the tree value or from subDistrictId.
	 */
	private boolean gridLoaded;
	private RequestApi illnessService;
	/**
	 * Shared by both requests of one submit and kept across submits, so each attempt overwrites
	 * the same keys rather than starting from an empty map.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	/**
	 * Filled only in onActivityResult from the selected person. Until a person is picked it stays
	 * null and is put into formParams as null.
	 */
	private String subDistrictId;
	private String ciRsId;

	@Override
	protected void initData() {
	}

	@Override
	protected void initComponents() {
		BaseTitleView titile = (BaseTitleView) findViewById(R.id.title);
		titile.setRightButtonVisibility(View.GONE);
		titile.setTitletText("新增重症精神病人员");
		DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);
		// Validation runs in a fixed order: name, grid, ID card, whereabouts length, then visit
		// cycle. The first failure shows a warning and nothing is sent.
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((nameEdit.getText() == null
						|| nameEdit.getText().length() <= 0 || "" == nameEdit
						.getText().toString())) {
					TipsToast.showShortWarning(mContext, "姓名不能为空");
				} else if (gridTree.getValue() == null
						|| gridTree.getValue().length() <= 0
						|| "" == gridTree.getValue()) {
					TipsToast.showShortWarning(mContext, "请选择网格");
				}

				else if ((idCardEdit.getText() == null
						|| idCardEdit.getText().length() <= 0 || "" == idCardEdit
						.getText().toString())) {
					TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
				}

				else if (!"".equals(wentEdit.getValue())
						&& wentEdit.getValue().length() > 64) { // 人员去向 64
																// 如果有值校验长度

					TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
				}

				else {
					// The visit cycle is optional, so empty text skips the check. "1000" is
					// rejected as over 999; "abc" makes Integer.valueOf throw, which is caught and
					// reported as an input error; "-5" passes.
					if (!"".equals(visitCycleEdit.getValue().trim())) {
						try {
							if (Integer.valueOf(visitCycleEdit.getValue().trim()) > 999) {
								TipsToast
										.showShortWarning(
												mContext,
												"走访周期不能大于999");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							TipsToast.showShortWarning(mContext,
									"走访周期输入错误");
							return;
						}
					}

					String gridId = gridTree.getValue();

					// When the tree never produced a parsed node, the sub-district id returned by
					// the person selection is sent as gridId instead of the tree value.
					if (gridLoaded) {
						formParams.put("gridId", gridId);
					} else {
						formParams.put("gridId", subDistrictId);
					}
					formParams.put("ciRsId", ciRsId);
					formParams.put("idcard", idCardEdit.getText().toString());
					formParams.put("gridName", gridTree.getText()); // 网格名称
					formParams.put("riskDegree",
							riskDegreeSpinner.getSelectedItemValue()); // 严重程度
					// The yes/no spinners are sent as "0"/"1" flags derived from their displayed
					// text, not from their item values.
					putYesNoFlag(treatSpinner.getSelectedItemText(), "isTreat"); // 是否在治疗
					putYesNoFlag(
							violenceSpinner.getSelectedItemText(),
							"isViolence"); // 对周围是否发生过由于精神病人精神问题影响的暴力或自伤自残行为
					formParams.put("economicStatus",
							economicStatusSpinner.getSelectedItemValue()); // 经济状况
					formParams.put("psychiatricName",
							psychiatricNameInput.getValue()); // 精神病名
					formParams.put("frequency",
							frequencySpinner.getSelectedItemValue());
					formParams.put("lastOnsetTimeStr",
							lastOnsetDatePicker.getDate()); // 最近发病时间
					formParams.put("firstOnsetTimeStr",
							firstOnsetDatePicker.getDate()); // 首次发病时间
					formParams.put("visitArrange.nextTimeStr",
							nextVisitDatePicker.getDate()); // 下次走访时间
					formParams.put("visitArrange.cycle",
							visitCycleEdit.getValue()); // 走访周期
					formParams.put("went", wentEdit.getValue()); // 人员去向
					illnessService = new RequestApi(mContext);
					// Every path below, whether a duplicate, a JSON failure, a network error or
					// success, dismisses this loading dialog itself.
					DialogHelper.showLoading(mContext);
					// First request: its response must contain data.isExists. A missing key throws
					// JSONException, which is shown as the generic add error.
					illnessService.submitForm3(formParams,
							new ResultCallback() {
								@Override
								public void onSuccess(String result) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										JSONObject obj = jsonObject
												.getJSONObject("data");
										boolean ifExists = obj
												.getBoolean("isExists");
										if (ifExists) {
											DialogHelper.dismissLoading(mContext);
											TipsToast.showShortWarning(mContext, "人员已存在！");
										} else {
											// Reached only for a person who is not already
											// registered, and it sends the same formParams again.
											illnessService.submitForm2(
													formParams,
													new ResultCallback() {

														@Override
														public void onSuccess(
																String result) {
															try {
																JSONObject jsonObject = new JSONObject(
																		result);
																JSONObject obj = jsonObject
																		.getJSONObject("data");
																// All three keys must be present, or getString
																// throws and the error branch runs. Only resultCode
																// "0" inside data counts as success.
																String resultCode = obj
																		.getString("resultCode");
																String status = jsonObject
																		.getString("status");
																String desc = jsonObject
																		.getString("desc");
																if ("0".equals(resultCode)) {

																	DialogHelper
																			.dismissLoading(mContext);
																	TipsToast
																			.showShortSuccess(
																					mContext,
																					"新增成功");
																	// The shared refresh flag is raised before finish(),
																	// so whoever reads DataMgr after this page closes
																	// sees that a record was added.
																	DataMgr.getInstance()
																			.setRefreshList(
																					true);
																	finish();
																} else {
																	DialogHelper
																			.dismissLoading(mContext);
																	TipsToast
																			.showShortError(
																					mContext,
																					getResources()
																							.getString(
																									R.string.text_add_error_tip));
																}
															} catch (JSONException e) {
																e.printStackTrace();
																DialogHelper
																		.dismissLoading(mContext);
																TipsToast.showShortError(mContext,
																		getResources().getString(
																				R.string.text_add_error_tip));
															}

														}

														// A network failure on the save step shows the same
														// generic message as a failed result code.
														@Override
														public void onError(
																RequestError error) {
															TipsToast
																	.showShortError(
																			mContext,
																			getResources()
																					.getString(
																							R.string.text_add_error_tip));
															DialogHelper
																	.dismissLoading(mContext);
														}
													});
										}

									} catch (JSONException e1) {
										TipsToast.showShortError(
												mContext,
												getResources()
														.getString(
																R.string.text_add_error_tip));
										DialogHelper.dismissLoading(mContext);
									}

								}

								@Override
								public void onError(RequestError error) {
									DialogHelper.dismissLoading(mContext);
									TipsToast.showShortError(mContext,
											getResources().getString(
													R.string.text_add_error_tip));
								}
							});
				}
			}
		});

		popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		// Widgets are found by tag on the root view, and each tag equals the form key later sent
		// for that field.
		nameEdit = (EditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("I_NAME");
		gridTree = (ExpendSelectTree) findViewById(
				android.R.id.content)
				.getRootView().findViewWithTag("gridId");
		// The grid tree is set not enabled. Its text and value are filled from the selected person
		// in onActivityResult.
		gridTree.setEnable(false);
		psychiatricNameInput = (ExpandEditText) findViewById(
				android.R.id.content)
				.getRootView().findViewWithTag("psychiatricName");
		riskDegreeSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("riskDegree");
		treatSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("isTreat");
		frequencySpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("frequency");
		lastOnsetDatePicker = (ExpandDatePicker) findViewById(
				android.R.id.content)
				.getRootView().findViewWithTag("lastOnsetTimeStr");
		firstOnsetDatePicker = (ExpandDatePicker) findViewById(
				android.R.id.content)
				.getRootView().findViewWithTag("firstOnsetTimeStr");
		violenceSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("isViolence");
		economicStatusSpinner = (ExpandSpinner) findViewById(
				android.R.id.content)
				.getRootView().findViewWithTag("economicStatus");
		nextVisitDatePicker = (ExpandDatePicker) findViewById(
				android.R.id.content)
				.getRootView()
				.findViewWithTag("visitArrange.nextTimeStr");
		visitCycleEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.cycle");

		wentEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("went");

		// Must run after the spinner lookups above, because it populates those spinner fields.
		initSpinners();

		popupNameLayout.setVisibility(View.VISIBLE);
		idCardEdit = (EditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("I_IDENTITY_CARD");
		// Both the ID card and name fields open the person selection screen through this
		// activity's onClick.
		idCardEdit.setOnClickListener(this);
		nameEdit = (EditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("I_NAME");
		nameEdit.setOnClickListener(this);

		// Loads tree levels on demand. A null node requests the root level (level 0 with no
		// parameters); an expanded node requests its children (level 1) with its flag sent as
		// gridId.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) { // 加载数据

					@Override
					public List<TreeMetadata> loadNodes(TreeNode node) {
						List<JSONObject> nodes = null;

						if (node == null) {
							nodes = NetGridChooser.fetchGrids(
									0, null, context); // 数据加载入口
						} else {
							// The node's flag holds the gridId that was stored when this node
							// itself was loaded.
							String nodeId = node.getValue().getFlag();

							JSONObject nodeInfo = new JSONObject();
							try {
								nodeInfo.put("gridId", nodeId);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							nodes = NetGridChooser.fetchGrids(
									1, nodeInfo,
									context);
						}
						List<TreeMetadata> treeNodeMetas = new ArrayList<TreeMetadata>();
						// A null result from fetchGrids yields an empty list rather than null.
						if (nodes != null) {
							for (JSONObject nodeInfo : nodes) {
								TreeMetadata treeNodeMeta = new TreeMetadata();
								// If any key is missing, parsing stops at that field. The partly
								// filled metadata is still added, but gridLoaded is set only after
								// all six fields parse.
								try {
									treeNodeMeta.setFlag(nodeInfo
											.getString("gridId"));
									treeNodeMeta.setLeaf(nodeInfo
											.getBoolean("isLeaf"));
									treeNodeMeta.setText(nodeInfo
											.getString("gridName"));

									String code = nodeInfo
											.getString("gridCode");
									treeNodeMeta.setDesc(code);
									treeNodeMeta.setInfoOrgId(
											nodeInfo.getString("infoOrgId"));
									treeNodeMeta.setInfoOrgCode(
											nodeInfo.getString("infoOrgCode"));
									gridLoaded = true;
								} catch (JSONException e) {
									e.printStackTrace();
								}

								treeNodeMetas.add(treeNodeMeta);
							}
						}
						return treeNodeMetas;
					}
				});

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_smillness_new_detail_edit;
	}

	/**
	 * Any registered click opens the selection screen with request code 1, which onActivityResult
	 * matches on.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ImPopSelectActivity.class);
		startActivityForResult(intent, 1);
	}

	private ExpandSpinner riskDegreeSpinner;
	private ExpandSpinner treatSpinner;
	private ExpandSpinner frequencySpinner;
	private ExpandDatePicker lastOnsetDatePicker;
	private ExpandDatePicker firstOnsetDatePicker;
	private ExpandSpinner violenceSpinner;
	private ExpandSpinner economicStatusSpinner;
	private ExpandDatePicker nextVisitDatePicker;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result for request code 1 with a "map" extra is applied; a cancelled selection
		// with no data leaves the form unchanged.
		if ((1 == requestCode) && (data != null)
				&& data.getExtras().containsKey("map")) {
			@SuppressWarnings("unchecked")
			Map<String, String> richMap = (Map<String, String>) data.getExtras()
					.get("map");
			nameEdit.setText(richMap.get("I_NAME"));
			idCardEdit.setText(richMap.get("I_IDENTITY_CARD"));
			// Kept for submit: subDistrictId is the gridId fallback when the tree never loaded,
			// and ciRsId is always sent.
			subDistrictId = richMap.get("SUBDISTRICTID");
			ciRsId = richMap.get("CI_RS_ID");

			// If no grid name is returned, the label is reset and the tree value is cleared, so
			// grid validation does not pass on an earlier value.
			if ("".equals(StringUtil.nullToEmpty(richMap.get("GRID_NAME")))) {
				gridTree.setText("请选择");
				gridTree.setValue("");
			} else {
				gridTree.setText(richMap.get("GRID_NAME"));
				gridTree.setValue(
						StringUtil.nullToEmpty(richMap.get("GRID_ID")));
			}
		}
	}

	/**
	 * Risk degree, frequency and economic status come from DataManager dictionaries. Both yes/no
	 * spinners share one string-array resource.
	 */
	private void initSpinners() { // 字典加载
		riskDegreeSpinner.populate(
				DataManager.getInstance().getRiskDegree(), true);
		frequencySpinner.populate(
				DataManager.getInstance().getFrequency(), true);
		economicStatusSpinner.populate(
				DataManager.getInstance().getEconomicStatus(), true);
		treatSpinner.populate(DictListUtils.loadItemsFromArray(mContext,
				R.array.array_yes_and_no), true);
		violenceSpinner.populate(DictListUtils.loadItemsFromArray(mContext,
				R.array.array_yes_and_no), true);
	}

	/**
	 * Only the exact text "否" gives "0". Any other text, including "是", empty or null, gives "1";
	 * for example, "否" on isTreat stores isTreat=0.
	 */
	private void putYesNoFlag(String token, String fieldName) {
		if ("否".equals(token)) {
			formParams.put(fieldName, "0");
		} else {
			formParams.put(fieldName, "1");
		}
	}
}
