/*
 * Edit form for one existing record of a mental-disorder patient: it validates the fields, builds
 * a flat key/value map and submits it through RequestApi. initComponents finds each form widget by
 * its view tag, wires the save button, the category listener, the two multi-select dialogs and the
 * grid tree loader. initData reads a serializable map from the launching intent and fills those
 * widgets, so it relies on initComponents having already assigned them. Most prefill runs in a
 * runnable posted to the title view, with the visit date and cycle set 100 ms later still.
 * rescueText and freeDrugText hold the underscore-joined values that are submitted.
 * rescueDisplayText and freeDrugDisplayText hold the comma-joined labels that are shown, and the
 * option lists are shared with the dialogs.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import app.api2.RequestApi;

import net.RequestError;

import app.category.PersonListDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForPerson;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmIllnessJxEditActivity extends BaseActivity {
	// 类别 type
	private ExpandSpinner typeSpinner;
	// 危险程度 riskDegree
	private ExpandSpinner riskDegreeSpinner;
	// 发病史 disease
	private ExpandSpinner diseaseSpinner;
	// 现状 currSit
	private ExpandSpinner currentSituationSpinner;
	// 残疾证号 disabilityNo
	private ExpandEditText disabilityNoInput;
	// 是否住院 hospitalization
	private ExpandEditText hospitalizationInput;
	// 发病描述 desc
	private ExpandEditText descInput;
	// 去向 went
	private ExpandEditText wentInput;
	// 第一监护人姓名 guardian1
	private ExpandEditText guardian1Input;
	// 与病人关系 patientsRel1
	private ExpandEditText patientRelation1Input;
	// 电话 guardian1Tel
	private ExpandEditText guardian1TelInput;
	// 第二监护人姓名 guardian2
	private ExpandEditText guardian2Input;
	// 与病人关系 patientsRel2
	private ExpandEditText patientRelation2Input;
	// 电话 guardian2Tel
	private ExpandEditText guardian2TelInput;
	// 走访民警 visitPolice
	private ExpandEditText visitPoliceInput;
	// 联系电话 visitPoliceTel
	private ExpandEditText visitPoliceTelInput;
	// 走访医生 visitDoctor
	private ExpandEditText visitDoctorInput;
	// 走访医生联系电话 visitDoctorTel
	private ExpandEditText visitDoctorTelInput;
	// 随访安排-走访周期 visitArrange.cycle
	private ExpandEditText visitCycleInput;
	// 随访安排-下次走访时间 visitArrange.nextTimeStr
	private ExpandDatePicker nextVisitPicker;
	// 监护人是否签订责任书 prizeWardship
	private ExpandSpinner prizeSpinner;
	// 建档细节-奖励情况 awards
	private ExpandEditText awardsInput;
	// 建档细节-政府救助 rescue
	private ComClickForPerson rescuePicker;
	/**
	 * Created on the first click of the rescue picker and reused afterwards, so the same dialog
	 * and its option list serve every later click.
	 */
	private Dialog rescueDialog;
	// 建档细节-免费发放药品 freeDurg
	private ComClickForPerson freeDrugPicker;
	/**
	 * Created lazily on the first click of the free-drug picker and reused, like rescueDialog.
	 */
	private Dialog freeDrugDialog;
	// 建档细节-救助情况 assCase
	private ExpandEditText assistCaseInput;
	// 肇事肇祸案例
	private ExpandEditText troubleCaseInput;
	// 被收治案例
	private ExpandEditText admittedCaseInput;
	// 提交参数
	private Map<String, String> submitParams = new HashMap<String, String>();
	// 标题
	private BaseTitleView titleView;
	// 内容布局
	LinearLayout contentLayout;
	/**
	 * Map from the intent extra "data". It supplies every prefill value and also the miId and
	 * ciRsId keys that identify the record on save.
	 */
	private Map<String, Object> intentData;
	/**
	 * Hidden on setup; it is looked up only to be hidden.
	 */
	private EditText identityCardHidden;
	// 身份证
	private ExpandEditText identityCardInput;
	// 必填标识
	private ExpandRequiredText requiredFlag;
	/**
	 * Grid id taken from the intent. It is submitted instead of the tree value while no grid node
	 * has been parsed, which is tracked by gridLoaded.
	 */
	private String defaultGridId;
	// 标识，当网格加载出来时，这个置为true
	private boolean gridLoaded = false;
	// 标识，类别为非普通时为true
	private boolean troubleFieldsVisible = false;
	// 政府救助拼接好的返回值
	private String rescueText = "";
	// 免费发放药品拼接好的返回值
	private String freeDrugText = "";
	// 政府救助展示用文本
	private String rescueDisplayText = "";
	// 免费发放药品展示用文本
	private String freeDrugDisplayText = "";
	// 政府救助项目列表
	private List<SpinnerItem> rescueOptions = new ArrayList<SpinnerItem>();
	// 免费发放药品列表
	private List<SpinnerItem> freeDrugOptions = new ArrayList<SpinnerItem>();

	// 当前网格
	private ExpendSelectTree gridTree;
	/**
	 * Hidden during setup and not used afterwards.
	 */
	private LinearLayout popupNameLayout;

	/**
	 * Looks up every form widget by the same tag string that later serves as its submit key.
	 * findViewWithTag returns null when no view carries the tag, so a layout without one of these
	 * tags fails on the first call made on that widget.
	 */
	@Override
	protected void initComponents() {
		// 顶部标题栏
		titleView = (BaseTitleView) findViewById(R.id.title);
		// 隐藏右侧按钮
		titleView.setRightButtonVisibility(View.GONE);
		// The title shown is fixed text; the right title button is hidden.
		titleView.setTitletText("精神障碍患者修改");

		// 内容布局
		contentLayout = (LinearLayout) findViewById(R.id.linear_content);

		// 底部按钮栏
		DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
		// 隐藏左侧按钮
		footerView.setLeftButtonVisibility(View.GONE);
		// Save handler. Each check below shows a toast and returns on the first failure, so
		// nothing is sent until every check passes. Only after that are the loading dialog and
		// request started.
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 当前网格
				if (gridTree.getText() == null || gridTree.getText().length() <= 0 || "" == gridTree.getText() || "请选择".equals(gridTree.getText())) {
					TipsToast.showShortWarning(context, "网格不能为空");
					return;
				}
				// 公民身份证号
				if ("".equals(identityCardInput.getValue().trim())) {
					TipsToast.showShortWarning(context, "公民身份号码不能为空");
					return;
				}
				// 类别
				if ("".equals(typeSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择类别");
					return;
				}
				// 发病史
				if ("".equals(diseaseSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择发病史");
					return;
				}
				// 现状 currentSituationSpinner
				if ("".equals(currentSituationSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择现状");
					return;
				}
				// 曾住院最多一个字符
				if (!"".equals(hospitalizationInput.getValue())
						&& hospitalizationInput.getValue().length() > 1) {
					TipsToast.showShortWarning(context, "曾住院超过一个字符");
					return;
				}
				// 第一监护人联系电话 guardian1Tel
				if (!"".equals(guardian1TelInput.getValue())
						&& !ValidateUtil.isValidPhoneOrTel(guardian1TelInput
								.getValue())) {
					TipsToast.showShortError(context,
							"第一监护人联系电话请输入有效手机号码或电话号码");
					return;
				}
				// 第二监护人联系电话 guardian2Tel
				if (!"".equals(guardian2TelInput.getValue())
						&& !ValidateUtil.isValidPhoneOrTel(guardian2TelInput
								.getValue())) {
					TipsToast.showShortError(context,
							"第二监护人联系电话请输入有效手机号码或电话号码");
					return;
				}
				// 走访周期
				if (!"".equals(visitCycleInput.getValue().trim())) {
					try {
						if (Integer.valueOf(visitCycleInput.getValue().trim()) > 999) {
							TipsToast.showShortWarning(context, "走访周期不能大于999");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortWarning(context, "走访周期输入错误");
						return;
					}
				}
				// 奖励情况
				if (!"".equals(awardsInput.getValue())
						&& awardsInput.getValue().length() > 200) {
					TipsToast.showShortWarning(context, "奖励情况超过200个字符");
					return;
				}
				// 救助情况
				if (!"".equals(assistCaseInput.getValue())
						&& assistCaseInput.getValue().length() > 200) {
					TipsToast.showShortWarning(context, "救助情况超过200个字符");
					return;
				}
				// 电话回访-走访民警电话
				if (!TextUtils.isEmpty(visitPoliceTelInput.getValue())
						&& !ValidateUtil.isValidPhoneOrTel(visitPoliceTelInput
								.getValue())) {
					TipsToast.showShortWarning(context, "请输入正确的走访民警联系电话");
					return;
				}

				// 电话回访-走访医生电话
				if (!TextUtils.isEmpty(visitDoctorTelInput.getValue())
						&& !ValidateUtil.isValidPhoneOrTel(visitDoctorTelInput
								.getValue())) {
					TipsToast.showShortWarning(context, "请输入正确的走访医生联系电话");
					return;
				}

				// The loading dialog is dismissed on every response and in onError.
				DialogHelper.showLoading(context, "保存中...");

				// miId and ciRsId are copied unchanged from the intent map. They are the only keys
				// here that do not come from a widget.
				submitParams.put("miId", (String) intentData.get("miId"));
				String gridId = gridTree.getValue();
				// gridLoaded becomes true only after the tree loader has parsed a whole grid
				// entry. Until then the tree's value is not used, and the id carried in the intent
				// is sent.
				if (gridLoaded) {
					submitParams.put("gridId", gridId);
				} else {
					submitParams.put("gridId", defaultGridId);
				}
				submitParams.put("ciRsId", (String) intentData.get("ciRsId"));
				// The grid name is sent as the tree's text. Validation has already excluded empty
				// text and the placeholder label.
				submitParams.put("gridName", gridTree.getText());
				// 类别
				submitParams.put("type_", typeSpinner.getSelectedItemValue());
				// 危险程度
				submitParams.put("riskDegree",
						riskDegreeSpinner.getSelectedItemValue());
				// 发病史
				submitParams.put("disease",
						diseaseSpinner.getSelectedItemValue());
				// 现状
				submitParams.put("currSit",
						currentSituationSpinner.getSelectedItemValue());
				// 残疾证号
				submitParams.put("disabilityNo", disabilityNoInput.getValue());
				// 是否住院
				submitParams.put("hospitalization",
						hospitalizationInput.getValue());
				// 发病描述
				submitParams.put("desc", descInput.getValue());
				// 去向
				submitParams.put("went", wentInput.getValue());
				// 随访安排-走访周期
				submitParams.put("visitArrange.cycle", visitCycleInput.getValue());
				// 第一监护人姓名
				submitParams.put("guardian1", guardian1Input.getValue());
				// 与病人关系
				submitParams.put("patientsRel1", patientRelation1Input.getValue());
				// 电话
				submitParams.put("guardian1Tel", guardian1TelInput.getValue());
				// 第二监护人姓名
				submitParams.put("guardian2", guardian2Input.getValue());
				// 与病人关系
				submitParams.put("patientsRel2", patientRelation2Input.getValue());
				// 电话
				submitParams.put("guardian2Tel", guardian2TelInput.getValue());
				// 走访民警
				submitParams.put("visitPolice", visitPoliceInput.getValue());
				// 电话-走访民警
				submitParams.put("visitPoliceTel", visitPoliceTelInput.getValue());
				// 走访医生
				submitParams.put("visitDoctor", visitDoctorInput.getValue());
				// 电话-走访医生
				submitParams.put("visitDoctorTel", visitDoctorTelInput.getValue());
				// 随访安排-下次走访时间 visitArrange.nextTimeStr
				submitParams.put("visitArrange.nextTimeStr",
						nextVisitPicker.getDate());

				// 建档细节-政府救助 rescue
				// 建档细节-免费发放药品 freeDurg
				submitParams.put("rescue", rescueText);
				// Both values are underscore-joined option values, built either by the picker
				// dialogs or by initData from the saved record.
				submitParams.put("freeDurg", freeDrugText);

				// 建档细节-监护人是否签订责任书 prizeWardship
				submitParams.put("prizeWardship",
						prizeSpinner.getSelectedItemValue());
				// 建档细节-奖励情况 awards
				submitParams.put("awards", awardsInput.getValue());
				// 建档细节-救助情况 assCase
				submitParams.put("assCase", assistCaseInput.getValue());

				// The flag mirrors the category spinner. When the category is the plain type, both
				// case fields are sent as empty strings even if they still hold text.
				if (troubleFieldsVisible) {
					// 当且仅当类别为非普通时，才能向肇事肇祸案例和被收治案例提交数据
					submitParams.put("troubleCase", troubleCaseInput.getValue());
					submitParams.put("admittedCase",
							admittedCaseInput.getValue());
				} else {
					submitParams.put("troubleCase", "");
					submitParams.put("admittedCase", "");
				}
				submitParams.toString();

				// The request is asynchronous. Every branch of both callbacks dismisses the
				// loading dialog, whether the save succeeds or fails.
				new RequestApi(context).submitForm10(submitParams,
						new ResultCallback() {

							@Override
							public void onSuccess(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									JSONObject data = jsonObject.optJSONObject("data");
									// Success requires a "data" object whose resultCode is the
									// string "0". For example {"data":{"resultCode":"0"}}
									// succeeds, while a missing "data" or the code "1" falls
									// through to the else branch.
									if (data != null && "0".equals(data.optString("resultCode"))) {
										TipsToast.showShortSuccess(context, "修改成功");
										DialogHelper.dismissLoading(context);
										Intent intent = new Intent(context,
												SmIllnessListActivity.class);
										// CLEAR_TOP brings an existing list activity back to the
										// top and removes the activities above it, including this
										// one. The refresh flag is set before finish so the list
										// can see it.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);

										DataMgr.getInstance().setRefreshList(true);
										finish();
									} else {
										// A message is shown only when status is "1", using its
										// "desc" text. Any other failing response just closes the
										// loading dialog without a toast.
										if ("1".equals(jsonObject
												.optString("status"))) {
											TipsToast.showShortWarning(context,
													jsonObject.optString("desc"));
										}
										DialogHelper.dismissLoading(context);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									TipsToast.showShortError(context,
											getResources().getString(R.string.text_save_error_tip));
									DialogHelper.dismissLoading(context);
								}
							}

							@Override
							public void onError(RequestError error) {
								TipsToast.showShortError(
										context,
										getResources()
												.getString(
														R.string.text_save_error_tip));
								DialogHelper.dismissLoading(context);
							}
						});
			}
		});

		popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		popupNameLayout.setVisibility(View.GONE);

		// 当前网格
		gridTree = (ExpendSelectTree) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("gridId");
		// The grid tree is disabled, so the grid shown is normally the one received from the
		// intent.
		gridTree.setEnable(false);

		riskDegreeSpinner = (ExpandSpinner) this.findViewById(
				android.R.id.content).getRootView()
				.findViewWithTag("riskDegree");
		disabilityNoInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("disabilityNo");
		hospitalizationInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("hospitalization");
		descInput = (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("desc");
		wentInput = (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("went");
		visitCycleInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("visitArrange.cycle");

		guardian1Input = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("guardian1");
		patientRelation1Input = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("patientsRel1");
		guardian1TelInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("guardian1Tel");
		guardian2Input = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("guardian2");
		patientRelation2Input = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("patientsRel2");
		guardian2TelInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("guardian2Tel");
		// 走访民警的名字
		visitPoliceInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("visitPolice");
		visitPoliceTelInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("visitPoliceTel");

		visitDoctorInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("visitDoctor");
		visitDoctorTelInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("visitDoctorTel");

		// 初始化下拉框

		typeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("type_");

		riskDegreeSpinner = (ExpandSpinner) this.findViewById(
				android.R.id.content).getRootView()
				.findViewWithTag("riskDegree");

		diseaseSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("disease");

		currentSituationSpinner = (ExpandSpinner) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("currSit");

		// 肇事肇祸
		troubleCaseInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("troubleCase");
		// 被收治案例
		admittedCaseInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("admittedCase");

		// 当用户选择“普通”之外的类型时，需要显示肇事肇祸案例和被收治案例。
		typeSpinner
				.setListener(new android.widget.AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if ("普通".equals(typeSpinner.getSelectedItemText())) {
							troubleCaseInput.setVisibility(View.GONE);
							admittedCaseInput.setVisibility(View.GONE);
							troubleFieldsVisible = false;
						} else {
							troubleCaseInput.setVisibility(View.VISIBLE);
							admittedCaseInput.setVisibility(View.VISIBLE);
							troubleFieldsVisible = true;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 随访安排-下次走访时间
		nextVisitPicker = (ExpandDatePicker) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("visitArrange.nextTimeStr");

		rescuePicker = (ComClickForPerson) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("rescue");
		// Gives the tap-to-pick fields the same background drawable as the spinners.
		rescuePicker.setEditTextBg(R.drawable.expand_spinner);

		freeDrugPicker = (ComClickForPerson) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("freeDurg");
		freeDrugPicker.setEditTextBg(R.drawable.expand_spinner);
		prizeSpinner = (ExpandSpinner) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("prizeWardship");

		awardsInput = (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("awards");
		assistCaseInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("assCase");

		// The dialog gets rescueOptions by reference, so checks set in initData are in the list it
		// shows. On selection, keys are joined with "_" for submission and values with "," for
		// display, and the trailing separator is cut off. For example {"1":"A","3":"B"} gives
		// rescueText "1_3" and display "A,B", in the map's key order. An empty map clears both
		// strings.
		rescuePicker.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rescueDialog == null) {
					rescueDialog = new PersonListDialog(context, rescueOptions,
							new PersonListDialog.SelectCallback() {
								@Override
								public void onSelected(Map<String, String> map) {
									StringBuilder display = new StringBuilder();
									StringBuilder data = new StringBuilder();
									for (Object keys : map.keySet()) {
										String key = keys.toString();
										String value = map.get(key).toString();
										data.append(key).append("_");
										display.append(value).append(",");
									}
									if (display.length() > 0) {
										rescueDisplayText = display.substring(0,
												display.length() - 1);
										rescueText = data.substring(0,
												data.length() - 1);
									} else {
										rescueDisplayText = "";
										rescueText = "";
									}
									rescuePicker.setValue(rescueDisplayText);
								}
							}, "政府社会救助");
				}
				rescueDialog.show();
			}
		});

		// Same flow as the rescue picker, writing freeDrugText and freeDrugDisplayText and drawing
		// on freeDrugOptions.
		freeDrugPicker.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (freeDrugDialog == null) {
					freeDrugDialog = new PersonListDialog(context,
							freeDrugOptions,
							new PersonListDialog.SelectCallback() {
								@Override
								public void onSelected(Map<String, String> map) {
									StringBuilder display = new StringBuilder();
									StringBuilder data = new StringBuilder();
									for (Object keys : map.keySet()) {
										String key = keys.toString();
										String value = map.get(key).toString();
										data.append(key).append("_");
										display.append(value).append(",");
									}
									if (display.length() > 0) {
										freeDrugDisplayText = display.substring(
												0, display.length() - 1);
										freeDrugText = data.substring(0,
												data.length() - 1);
									} else {
										freeDrugDisplayText = "";
										freeDrugText = "";
									}
									freeDrugPicker
											.setValue(freeDrugDisplayText);
								}
							}, "免费发放药品");
				}
				freeDrugDialog.show();
			}
		});

		// Spinner items are filled here, before initData selects entries by text or value, so
		// those selections have items to match.
		initSpinnerItems();

		// 必填标识
		requiredFlag = (ExpandRequiredText) findViewById(R.id.id_flag);
		requiredFlag.setVisibility(View.GONE);
		// 隐藏身份证输入框
		identityCardHidden = (EditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_IDENTITY_CARD");
		identityCardHidden.setVisibility(View.GONE);
		identityCardInput = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("identityCard");
		identityCardInput.setVisibility(View.GONE);

		// 当前网格

		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

			@Override
			public List<TreeMetadata> loadNodes(TreeNode parent) {
				List<JSONObject> list = null;
				// 加载顶层
				if (parent == null) {
					list = NetGridChooser.fetchGrids(0, null, context);
				} else {
					String gridId = parent.getValue().getFlag();
					JSONObject params = new JSONObject();
					try {
						// JSONObject.put only throws here for a null name or a non-finite number,
						// neither of which can occur with this literal key.
						params.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list = NetGridChooser.fetchGrids(1, params, context);
				}

				List<TreeMetadata> rtn = new ArrayList<TreeMetadata>();
				if (list != null) {
					// Each grid entry becomes a node. If any of the six keys is missing, getString
					// or getBoolean throws part way through. The partly filled node is still
					// added, and gridLoaded is set only when all six fields were read.
					for (JSONObject grid : list) {
						TreeMetadata data = new TreeMetadata();
						try {
							data.setFlag(grid.getString("gridId"));
							data.setLeaf(grid.getBoolean("isLeaf"));
							data.setText(grid.getString("gridName"));
							data.setDesc(grid.getString("gridCode"));

							data.setInfoOrgId(grid.getString("infoOrgId"));
							data.setInfoOrgCode(grid.getString("infoOrgCode"));

							gridLoaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						rtn.add(data);
					}
				}
				return rtn;
			}

		});
	}

	/**
	 * Expects the extra "data" to be a serializable Map with String values; the casts below assume
	 * that.
	 */
	@Override
	protected void initData() {
		intentData = (Map<String, Object>) getIntent().getSerializableExtra(
				"data");

		String currentGridName = (String) intentData.get("gridName");
		// A null or blank name, or the literal text "null" in any letter case, shows the
		// placeholder, which the save check then rejects.
		if (currentGridName == null
				|| currentGridName.trim().length() == 0
				|| currentGridName.toString().equalsIgnoreCase("null")) {
			gridTree.setText("请选择");
		} else {
			gridTree.setText(currentGridName);
		}

		// 在标题栏视图就绪后填充初始值
		titleView.post(new Runnable() {
			@Override
			public void run() {
				// 当前所在网格
				defaultGridId = StringUtil.nullToEmpty((String) intentData.get("gridId"));
				identityCardInput.setValue((String)intentData.get("identityCard"));
				// 危险程度
				riskDegreeSpinner.setSelectedByText((String) intentData.get("riskDegree"));
				// 残疾证号
				disabilityNoInput.setValue((String) intentData.get("disabilityNo"));
				// 是否住院
				hospitalizationInput.setValue((String) intentData.get("hospitalization"));
				// 发病描述
				descInput.setValue((String) intentData.get("desc"));
				// 去向
				wentInput.setValue((String) intentData.get("went"));
				// 第一监护人姓名
				guardian1Input.setValue((String) intentData.get("guardian1"));
				// 与病人关系
				patientRelation1Input.setValue((String) intentData.get("patientsRel1"));
				// 电话
				guardian1TelInput.setValue((String) intentData.get("guardian1Tel"));
				// 第二监护人姓名
				guardian2Input.setValue((String) intentData.get("guardian2"));
				// 与病人关系
				patientRelation2Input.setValue((String) intentData.get("patientsRel2"));
				// 电话
				guardian2TelInput.setValue((String) intentData.get("guardian2Tel"));

				// 走访民警
				visitPoliceInput.setValue((String) intentData.get("visitPolice"));
				visitPoliceTelInput.setValue((String) intentData.get("visitPoliceTel"));
				// 走访医生
				visitDoctorInput.setValue((String) intentData.get("visitDoctor"));
				visitDoctorTelInput.setValue((String) intentData.get("visitDoctorTel"));
				// 建档细节-政府救助 rescue
				// 建档细节-免费发放药品 freeDurg
				rescuePicker.setValue((String) intentData.get("rescue"));
				freeDrugPicker.setValue((String) intentData.get("freeDurg"));

				// 类别
				typeSpinner.setSelectedByText((String) intentData.get("type_"));
				riskDegreeSpinner.setSelectedByText((String) intentData.get("riskDegree"));

				// 发病史
				diseaseSpinner.setSelectedByValue((String) intentData.get("disease"));
				// 现状
				currentSituationSpinner.setSelectedByValue((String) intentData.get("currSit"));

				troubleCaseInput.setValue((String) intentData.get("troubleCase"));
				admittedCaseInput.setValue((String) intentData.get("admittedCase"));

				// The option lists start empty and are filled here from DataManager. This happens
				// before the checkBy calls, which need items to mark.
				rescueOptions.addAll(DataManager.getInstance().getRescue());
				freeDrugOptions.addAll(DataManager.getInstance().getFreeDurg());
				String rescue = (String) intentData.get("rescue");
				String freeDurg = (String) intentData.get("freeDurg");

				// 加载已保存的提交值
				rescueText = (String) intentData.get("rescueStr");
				freeDrugText = (String) intentData.get("freeDurgStr");

				rescuePicker.setValue(rescue);
				freeDrugPicker.setValue(freeDurg);

				// Marks options whose text appears in the comma-separated saved labels, so the
				// dialogs open with the saved choices checked.
				checkByTexts(rescue, rescueOptions);
				checkByTexts(freeDurg, freeDrugOptions);

				prizeSpinner
						.setSelectedByValue((String) intentData.get("prizeWardship"));
				awardsInput.setValue((String) intentData.get("awards"));

				assistCaseInput.setValue((String) intentData.get("assCase"));

				// This block runs only when the running app's package name equals this literal. It
				// reads a second JSON extra "detail", fills the layout from it and then rebuilds
				// both picker values from the option lists.
				if ("cn.welravia.wisdom.lorritor.jx".equals(SmIllnessJxEditActivity.this.
						context.getPackageName())) {
					String str = getIntent().getStringExtra("detail");
					try {
						JSONObject itemInfo = new JSONObject(str);
						FormViewHelper.setValuesFromJson(contentLayout, itemInfo);
						String detailRescue = itemInfo.optString("rescue");
						String detailFreeDurg = itemInfo.optString("freeDurg");
						// These calls re-check options by their underscore-separated values and
						// clear every other check. The strings are then rebuilt in list order.
						// With options A=1, B=2, C=3 and detail "3_1", A and C are checked, giving
						// display "A,C" and rescueText "1_3". If nothing is checked, the earlier
						// values stay.
						checkByValues(detailRescue, rescueOptions);
						checkByValues(detailFreeDurg, freeDrugOptions);
						String rescueDis = "";
						String rescueVal = "";
						for (int i = 0; i < rescueOptions.size(); i++) {
							if (rescueOptions.get(i).getCheck()) {
								rescueDis += rescueOptions.get(i).getText() + ",";
								rescueVal += rescueOptions.get(i).getValue() + "_";
							}
						}
						if (rescueDis.length() > 0) {
							rescueDis = rescueDis.substring(0, rescueDis.length() - 1);
							rescueText = rescueVal.substring(0, rescueVal.length() - 1);
							rescuePicker.setValue(rescueDis);
						}
						String freeDisDis = "";
						String freeDrugVal = "";
						for (int i = 0; i < freeDrugOptions.size(); i++) {
							if (freeDrugOptions.get(i).getCheck()) {
								freeDisDis += freeDrugOptions.get(i).getText() + ",";
								freeDrugVal += freeDrugOptions.get(i).getValue() + "_";
							}
						}
						if (freeDisDis.length() > 0) {
							freeDisDis = freeDisDis.substring(0, freeDisDis.length() - 1);
							freeDrugText = freeDrugVal.substring(0, freeDrugVal.length() - 1);
							freeDrugPicker.setValue(freeDisDis);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 延时设置下次走访时间和走访周期
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The date is read from the intent key "nextTimeStr", while it is
						// submitted under "visitArrange.nextTimeStr".
						nextVisitPicker.setValue(StringUtil
								.nullToEmpty((String) intentData.get("nextTimeStr")));
						// 走访周期去掉末尾一个字符
						String cycle = (String) intentData.get("cycle");
						if (!StringUtil.isEmpty(cycle)) {
							// The last character of the stored cycle is dropped before display.
							// For example a three-character value shows its first two characters,
							// and an empty or null value leaves the field untouched.
							visitCycleInput.setValue(cycle.substring(0, cycle.length() - 1));
						}
					}
				}, 100);

			}
		});

	}

	/**
	 * 按值（以_分隔）设置选项的选中状态。
	 *
	 * @param data 被选取的内容
	 * @param options 选项列表
	 */
	private void checkByValues(String data, List<SpinnerItem> options) {
		// Null or empty data returns without touching any check. Otherwise every option is first
		// unchecked, then checked if its value is among the "_" parts. For example "2_5" leaves
		// only the options with values 2 and 5 checked.
		if (data == null || "".equals(data)) {
			return;
		}
		String[] rescues = data.split("_");
		for (SpinnerItem item : options) {
			// 先清除原有选中状态
			item.setCheck(false);
			for (String s : rescues) {
				if (s.equals(item.getValue())) {
					item.setCheck(true);
					break;
				}
			}
		}
	}

	/**
	 * 按文本（以,分隔）设置选项的选中状态。
	 *
	 * @param data 被选取的内容
	 * @param options 选项列表
	 */
	private void checkByTexts(String data, List<SpinnerItem> options) {
		// Null or empty data returns at once. Unlike checkByValues it only sets checks and never
		// clears them. Each ","-separated part checks the first option whose text equals it, so
		// "A,B" checks A and B and any earlier checks remain.
		if (data == null || "".equals(data)) {
			return;
		}
		String[] rescues = data.split(",");
		for (String s : rescues) {
			for (SpinnerItem item : options) {
				if (s.equals(item.getText())) {
					item.setCheck(true);
					break;
				}
			}
		}
	}
	
	/**
	 * The first four spinners take item lists from the DataManager singleton. The
	 * guardian-agreement spinner is filled from an array resource.
	 */
	private void initSpinnerItems() {
		// 危险程度
		riskDegreeSpinner.setSpinnerItem(DataManager.getInstance().getRiskDegree());

		// 发病史 disease
		diseaseSpinner.setSpinnerItem(DataManager.getInstance().getDisease());

		// 现状 currSit
		currentSituationSpinner.setSpinnerItem(DataManager.getInstance().getCurrsit());

		// 类别type
		typeSpinner.setSpinnerItem(DataManager.getInstance().getMentalType());

		// 建档细节-监护人是否签订责任书
		prizeSpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no), true);
	}

	/**
	 * Layout inflated for this screen; it must contain every tag looked up in initComponents.
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_smillness_jx_detail_edit;
	}
}
