/*
 * Adds a person record through a form: the person is picked in PopuAddActivity, then sentencing,
 * placement and visit fields are filled in here. The footer button checks the fields in a fixed
 * order and stops at the first failure with a warning. It then builds submitParams from the form
 * layout plus explicit keys and calls submitForm65. Only when that reply does not report data.b as
 * false does it send the same map to submitForm25. The person's name, ID card, partyId and grid
 * arrive through onActivityResult or onNewIntent, and the grid tree is disabled, so its value
 * normally comes from the chosen person.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;

import app.config.AppConstants;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import callback2.ResultCallback;

import net.RequestError;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuAddActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each text field that opens the person picker uses this activity as its click listener; onClick
 * ignores which view was tapped.
 */
public class ReleaseJjAddActivity extends BaseActivity implements
		View.OnClickListener {
	private ExpandDatePicker joinDatePicker;
	private ExpandEditText detentionPlacesEdit;
	private ExpandEditText originSentencedEdit;
	private LinearLayout valueLayout;
	private LinearLayout personalInfoLayout;
	private LinearLayout editPersonalInfoLayout;
	ExpandText nameText;
	ExpandText gridNameText;
	ExpandText idCardText;
	private ExpandDialogSpinner placementSpinner;
	private ExpandDialogSpinner joinTypeSpinner;
	private ExpandDialogSpinner riskSpinner;
	private ExpandDialogSpinner accusationSpinner;
	private ExpandDialogSpinner economicSpinner;
	private ExpandDialogSpinner recidivismSpinner;
	private ExpandDatePicker sentenceDatePicker;
	private ExpandDatePicker teachDatePicker;

	private ExpendSelectTree gridTree;

	private ExpandDatePicker nextVisitDatePicker;
	private ExpandEditText visitCycleEdit;
	private EditText nameEdit;
	private EditText idCardEdit;
	/**
	 * Request body shared by both submit calls; it is a field and is never cleared, so a later tap
	 * re-puts the explicit keys over whatever an earlier tap left.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	/**
	 * Recreated on every submit tap; the nested submitForm25 call reuses the instance created for
	 * that tap.
	 */
	private RequestApi presenter;
	/**
	 * Starts false and becomes true only inside the tree loader after a grid node parses fully, so
	 * it tells whether gridTree's value came from the tree or from the picked person.
	 */
	private boolean gridLoaded;
	/**
	 * Grid id of the picked person; it is sent as gridId only while gridLoaded is still false.
	 */
	private String gridId;
	/**
	 * Set only from the picked person's JSON, so it stays null until a person is chosen.
	 */
	private String partyId;

	@Override
	protected int getLayoutId() {
		return R.layout.impopulation_release_jj_detail_edit;
	}

	@Override
	protected void initData() {

	}

	/**
	 * Binds the form widgets, installs the validate-and-submit handler on the footer, disables the
	 * grid tree, fills the spinners, wires the name and ID edits to the picker, and gives the tree
	 * a loader that fetches grids level by level.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initComponents() {
		BaseTitleView titleView = (BaseTitleView) this
				.findViewById(R.id.title);

		valueLayout = (LinearLayout) this
				.findViewById(R.id.linear_value);

		// Tagged views are looked up from the root view by tag rather than by id; the tag strings
		// match the keys used later in submitParams.
		gridTree = (ExpendSelectTree) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("gridId");
		
		nextVisitDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.nextTimeStr");
		visitCycleEdit = (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.cycle");
		
		placementSpinner = (ExpandDialogSpinner) findViewById(R.id.placementSituation);
		joinTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.joinType);
		joinDatePicker = (ExpandDatePicker) findViewById(R.id.joinDateStr);
		riskSpinner = (ExpandDialogSpinner) findViewById(R.id.riskAssessment);
		detentionPlacesEdit = (ExpandEditText) findViewById(R.id.detentionPlaces);
		originSentencedEdit = (ExpandEditText) findViewById(R.id.originSentenced);
		accusationSpinner = (ExpandDialogSpinner) findViewById(R.id.accusation);
		economicSpinner = (ExpandDialogSpinner) findViewById(R.id.economicStatus);
		recidivismSpinner = (ExpandDialogSpinner) findViewById(R.id.isRecidivism);

		personalInfoLayout = (LinearLayout) this
				.findViewById(R.id.linear_personal_info);
		editPersonalInfoLayout = (LinearLayout) this
				.findViewById(R.id.linear_edit_personal_info);
		nameText = (ExpandText) this.findViewById(R.id.name);
		gridNameText = (ExpandText) this.findViewById(R.id.gridName);
		idCardText = (ExpandText) this.findViewById(R.id.idCard);
		
		sentenceDatePicker = (ExpandDatePicker) findViewById(R.id.sentenceDateStr);
		teachDatePicker = (ExpandDatePicker) findViewById(R.id.teachDateStr);

		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("刑释解教人员新增");

		// Only the right footer button is used; it runs every check before anything is sent.
		final DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in this order: name, grid value, ID card, grid text, then the
						// required spinners and edits. The first empty one shows a warning and
						// returns, so nothing is sent.
						if (nameEdit.getText() != null
								&& nameEdit.getText().length() > 0
								&& nameEdit.getText().toString() != "") {
							
										if (gridTree.getValue() != null
												&& gridTree.getValue().length() > 0
												&& gridTree.getValue() != "") {
											
													if (idCardEdit.getText() != null
															&& idCardEdit.getText().length() > 0
															&& idCardEdit.getText().toString() != "") {
														
															if (gridTree.getText() != null
																	&& gridTree.getText().length() > 0
																	&& gridTree.getText() != "") {

																// Each TextUtils.isEmpty check covers both null and
																// "" from the widget's getValue, and each has its
																// own warning text.
																if (TextUtils
																		.isEmpty(placementSpinner
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"安置情况不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(joinDatePicker
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"衔接日期不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(joinTypeSpinner
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"衔接情况不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(riskSpinner
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"危险性评估不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(detentionPlacesEdit
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"服刑场所不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(originSentencedEdit
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"原判刑期不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(accusationSpinner
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"原罪名不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(economicSpinner
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"家庭经济状况不能为空");
																	return;
																}
																if (TextUtils
																		.isEmpty(recidivismSpinner
																				.getValue())) {
																	TipsToast
																			.showWarning(
																					context,
																					"是否累犯不能为空");
																	return;
																}
																
																// An empty cycle is allowed. "12" passes, and "1000"
																// parses to 1000 > 999 and is rejected. "abc", or a
																// number beyond int range, makes Integer.valueOf
																// throw, which shows the input-error warning
																// instead.
																if (!"".equals(visitCycleEdit.getValue().trim())) {
																	try {
																		if (Integer.valueOf(visitCycleEdit.getValue().trim()) > 999) {
																			TipsToast
																			.showWarning(
																					context,
																					"走访周期不能大于999");
																			return;
																		}
																	} catch (Exception e) {
																		e.printStackTrace();
																		TipsToast
																		.showWarning(
																				context,
																				"走访周期输入错误");
																		return;
																	}
																}

                                                                // Runs only in the JINJIANG region and only when
                                                                // both dates are filled. For example, a sentence
                                                                // date of 2020-05-01 and a teach date of 2020-04-01
                                                                // make DateUtils.isBefore(date2, date1) true, so a
                                                                // dialog is shown and the submit stops.
                                                                if (AppConstants.region == AppConstants.Region.JINJIANG
                                                                        && !TextUtils.isEmpty(sentenceDatePicker.getValue())
                                                                        && !TextUtils.isEmpty(teachDatePicker.getValue())) {
                                                                    String sentenDate = sentenceDatePicker.getValue();
                                                                    String teachDate = teachDatePicker.getValue();
                                                                    try {
                                                                        Date date1 = DateUtils.parseDate(sentenDate, "yyyy-MM-dd");
                                                                        Date date2 = DateUtils.parseDate(teachDate, "yyyy-MM-dd");
                                                                        if (DateUtils.isBefore(date2, date1)) {
                                                                            DialogHelper.showMessage(context, "判决日期不能晚于释放日期");
                                                                            return;
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        return;
                                                                    }
                                                                }

																	// 1、收集专有属性
																	submitParams
																			.putAll(FormViewHelper
																					.collectValues(valueLayout));
																	// The puts below run after collectValues, so they
																	// override any same-named keys the form layout
																	// produced.
																	String gridTreeValue = gridTree.getValue();
																	// If the tree loader has parsed at least one node,
																	// the tree's current value is used. Otherwise the
																	// gridId remembered from the picked person is used.
																	if (gridLoaded) {
																		submitParams.put("gridId",
																				gridTreeValue);
																	} else {
																		submitParams.put("gridId",
																				gridId);
																	}
																	submitParams.put("partyId", partyId);
																	submitParams.put("idcard", idCardEdit.getText()
																			.toString());
																	submitParams.put("gridName", gridTree.getText());
																	submitParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
																	submitParams.put("visitArrange.cycle", visitCycleEdit.getValue());
																	
																	// Every record added here is sent with crowdType
																	// "K".
																	submitParams
																		.put("crowdType",
																				"K");

																	presenter = new RequestApi(
																			context);
																	// The loading dialog is dismissed on every path
																	// below: a duplicate reply, success, a non-zero
																	// resultCode, a JSON error, and either onError.
																	DialogHelper
																			.showLoading(context);

																	// First call: its reply decides whether the second
																	// call is made at all.
																	presenter.submitForm65(
																			submitParams,
																			new ResultCallback() {
																				@Override
																				public void onSuccess(
																						final String result) {
																					try {
																						JSONObject json = new JSONObject(result);
																						JSONObject jsonOut = json.getJSONObject("data");
																						// getBoolean throws if "b" is missing or not a
																						// boolean. That JSONException goes to the outer
																						// catch, which shows the generic add-error tip.
																						String b = jsonOut.getBoolean("b") + "";
																						if ("false".equals(b)) {
																							DialogHelper
																									.dismissLoading(context);
																							TipsToast
																									.showWarning(
																											context,
																											"人员已存在！");
																						} else {
																							// Second call with the same map; it is reached only
																							// when b is not false.
																							presenter.submitForm25(
																									submitParams,
																									new ResultCallback() {
																										@Override
																										public void onSuccess(final String result)
																										{
																											try {
																												JSONObject json = new JSONObject(
																														result);
																												JSONObject jsonOut = json
																														.getJSONObject("data");
																												String resultCode = jsonOut
																														.getString("resultCode");

																												// Only a resultCode of exactly "0" counts as
																												// success; any other code shows the add-error tip,
																												// and the activity stays open.
																												if ("0".equals(resultCode)) {// 提交接口成功
																													DialogHelper
																															.dismissLoading(context);
																													TipsToast
																															.showSuccess(
																																	context,
																																	"新增成功");
																													// Sets a shared refresh flag before finishing, so
																													// the list screen reloading from DataMgr can see
																													// that a record was added.
																													DataMgr.getInstance()
																															.setRefreshList(
																																	true);
																													finish();

																												} else {
																													DialogHelper
																															.dismissLoading(context);
																													TipsToast.showShortError(
																															context,
																															getResources()
																																	.getString(
																																			R.string.text_add_error_tip));
																												}
																											} catch (JSONException e) {
																												e.printStackTrace();
																												DialogHelper
																														.dismissLoading(context);
																												TipsToast.showShortError(
																														context,
																														getResources()
																																.getString(
																																		R.string.text_add_error_tip));
																											}
																										}

																										// Network or request failures show the error's
																										// toString text instead of the fixed tip.
																										@Override
																										public void onError(RequestError error)
																										{
																											DialogHelper
																													.dismissLoading(context);
																											TipsToast.showShortError(
																													context,
																													error.toString());
																										}
																									}
																							);
																						}
																					} catch (JSONException e1) {
																						// Catches parse failures of the first reply,
																						// including a missing "data" object or a missing
																						// "b".
																						TipsToast
																								.showShortError(
																										context,
																										getResources()
																												.getString(
																														R.string.text_add_error_tip));
																						DialogHelper
																								.dismissLoading(context);
																					}
																				}

																				@Override
																				public void onError(
																						RequestError error) {
																					DialogHelper
																							.dismissLoading(context);
																					TipsToast.showShortError(
																							context,
																							error.toString());
																				}
																			});

															} else {
																// Grid value was present but its display text was
																// empty.
																TipsToast
																		.showWarning(
																				context,
																				"网格不能为空");
																return;
															}
													} else {
														TipsToast.showWarning(
																context,
																"公民身份号码不能为空");
														return;
													}
											} else {
												TipsToast.showWarning(context,
														"网格不能为空");
												return;
											}
								} else {
									TipsToast.showWarning(context, "姓名不能为空");
									return;
								}
					}
				});

		// The tree is looked up again by the same tag and then disabled, so the grid can only be
		// set through the person returned by the picker.
		gridTree = (ExpendSelectTree) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("gridId");
		gridTree.setEnable(false);
		
		nextVisitDatePicker = (ExpandDatePicker) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.nextTimeStr");
		visitCycleEdit = (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.cycle");

		// Spinner items must be set before the footer button can pass the spinner checks, because
		// each check reads getValue.
		initSpinners();
		// Tapping either the ID card or the name field opens the person picker instead of letting
		// the user type directly.
		idCardEdit = (EditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_IDENTITY_CARD");
		idCardEdit.setOnClickListener(this);
		nameEdit = (EditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_NAME");
		nameEdit.setOnClickListener(this);

		// Supplies tree nodes on demand: for the root (parent == null) it calls fetchGrids(0,
		// null). For a child level it calls fetchGrids(1, {"gridId": parent flag}).
		this.gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parent) {
				// Stays null if fetchGrids returns null, and then an empty list is returned.
				List<JSONObject> ok = null;
				if (parent == null) {
					ok = NetGridChooser
							.fetchGrids(0, null, context);
				} else {
					String gridId = parent.getValue().getFlag();
					JSONObject nameValuePair = new JSONObject();
					try {
						nameValuePair.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ok = NetGridChooser.fetchGrids(1,
							nameValuePair, context);
				}
				List<TreeMetadata> list = new ArrayList<TreeMetadata>();

				if (ok != null) {
					// Each grid JSON becomes one TreeMetadata with its flag set to gridId and its
					// text set to gridName. A missing key stops filling that node, but the partly
					// filled node is still added.
					for (JSONObject j : ok) {
						TreeMetadata nodePart = new TreeMetadata();
						try {
							nodePart.setFlag(j.getString("gridId"));
							nodePart.setLeaf(j.getBoolean("isLeaf"));
							nodePart.setText(j.getString("gridName"));
							nodePart.setDesc(j.getString("gridCode"));
							nodePart.setInfoOrgId(j
									.getString("infoOrgId"));
							nodePart.setInfoOrgCode(j
									.getString("infoOrgCode"));
							// Set only when every field of a node parsed without a JSONException.
							gridLoaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						list.add(nodePart);
					}
				}
				return list;
			}
		});

	}

	/**
	 * Four lists come from DataManager and the recidivism list is fixed here. For example,
	 * choosing 否 gives the value "0" and choosing 是 gives "1".
	 */
	private void initSpinners() {
		List<SpinnerItem> placementJobs = DataManager.getInstance().getPlacementJobs();
		placementSpinner.setSpinnerItem(placementJobs);
		List<SpinnerItem> joinTypes = DataManager.getInstance().getJoinType();
		joinTypeSpinner.setSpinnerItem(joinTypes);
		List<SpinnerItem> riskAssessment = DataManager.getInstance().getRiskAssessment();
		riskSpinner.setSpinnerItem(riskAssessment);
		List<SpinnerItem> criminalTypes = DataManager.getInstance().getCriminalType();
		accusationSpinner.setSpinnerItem(criminalTypes);
		List<SpinnerItem> economicStatus = DataManager.getInstance().getEconomicStatus();
		economicSpinner.setSpinnerItem(economicStatus);
		SpinnerItem no = new SpinnerItem("否", "0");
		SpinnerItem yes = new SpinnerItem("是", "1");
		List<SpinnerItem> list = new ArrayList<>();
		list.add(no);
		list.add(yes);
		recidivismSpinner.setSpinnerItem(list);
	}

	/**
	 * Request code 1 ties the picker's reply to onActivityResult. The user's stored org code is
	 * passed as infoOrgCode.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, PopuAddActivity.class);
		intent.putExtra("infoOrgCode",
				AppContextUtil.getValue(context, "userOrgCode"));
		intent.putExtra("module", "DrugJjAddActivity");
		startActivityForResult(intent, 1);
	}

	/**
	 * Handles only request code 1. Any reply whose extras contain "detail" fills name, ID card,
	 * gridId, partyId and the grid tree from that JSON string.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			// This check calls data.getExtras() directly, so it relies on the returned intent
			// having extras.
			if (data != null && data.getExtras().containsKey("detail")) {
				// 从人口入口选择
				String detail = data.getStringExtra("detail");
				try {
					JSONObject json = new JSONObject(detail);
					nameEdit.setText(json.optString("partyName"));
					idCardEdit.setText(json.optString("identityCard"));
					gridId = json.optString("gridId");

					partyId = json.optString("partyId");
					// With no gridId the tree shows the 请选择 placeholder and its value is
					// cleared. Otherwise both the grid name and the id are taken from the
					// person.
					if ("".equals(StringUtil
							.nullToEmpty(json.optString("gridId")))) {
						gridTree.setText("请选择");
						gridTree.setValue("");
					} else {
						gridTree.setText(json
								.optString("gridName"));
						gridTree.setValue(json
								.optString("gridId"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Does the same filling as onActivityResult when a person's detail reaches an already running
	 * instance through a new intent instead of an activity result.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Both the intent and its extras are checked for null before the "detail" key is read.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("detail")) {
			// 从人口入口选择
			String detail = intent.getStringExtra("detail");
			try {
				JSONObject json = new JSONObject(detail);
				nameEdit.setText(json.optString("partyName"));
				idCardEdit.setText(json.optString("identityCard"));
				gridId = json.optString("gridId");
				partyId = json.optString("partyId");
				// An empty or absent gridId resets the tree to the placeholder with an empty
				// value, which makes the grid check on submit fail until a person with a grid is
				// picked.
				if ("".equals(StringUtil
						.nullToEmpty(json.optString("gridId")))) {
					gridTree.setText("请选择");
					gridTree.setValue("");
				} else {
					gridTree.setText(json
							.optString("gridName"));
					gridTree.setValue(json
							.optString("gridId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
