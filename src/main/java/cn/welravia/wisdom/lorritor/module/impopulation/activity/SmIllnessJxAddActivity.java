/*
 * Screen for adding a mental-disorder patient record: initViews finds each form widget by its view
 * tag, fills the spinners and wires the save button, the two multi-select choosers and the grid
 * tree loader. Tapping the name or ID-card field opens ImPopSelectActivity, and its result fills
 * name, ID card, grid, subDistrictId and ciRsId. Saving checks the fields in a fixed order and
 * copies them into the shared params map. It then calls submitForm3, and only when that reply says
 * the person does not exist does it call submitForm2 with the same map. A reply with resultCode
 * "0" sets the DataMgr refresh flag and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.category.PersonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;

import net.RequestError;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog.TreeDataLoader;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精神障碍新增
 */
public class SmIllnessJxAddActivity extends BaseActivity implements View.OnClickListener  {
	
	/**
	 * Filled from the picker result and tapping it opens the picker; on save it is the first
	 * required field checked.
	 */
	private EditText nameEdit;
	private EditText  idCardEdit;
	/**
	 * Taken from SUBDISTRICTID in the picker result; it is sent as gridId only while the grid tree
	 * has never loaded a node.
	 */
	private String subDistrictId;
	/**
	 * Taken from CI_RS_ID in the picker result and sent unchanged as ciRsId; it stays null if no
	 * person was picked.
	 */
	private String ciRsId;
	/** 人员弹出框*/
	private LinearLayout popupLayout;
	
	//精神信息
	private ExpendSelectTree gridTree;
	/** 残疾证号*/
	private ExpandEditText disabilityNoInput;
	/** 曾住院*/
	private ExpandEditText hospitalizationInput;
	/** 病情描述*/
	private ExpandEditText descInput;
	/** 去向*/
	private ExpandEditText wentInput;
	/** 走访周期*/
	private ExpandEditText visitCycleInput;
	/** 第一监护人*/
	private ExpandEditText guardian1Input;
	/** 第一关系*/
	private ExpandEditText patientsRel1Input;
	/** 第一联系方式*/
	private ExpandEditText guardian1TelInput;
	/** 第二监护人*/
	private ExpandEditText guardian2Input;
	/** 第二关系*/
	private ExpandEditText patientsRel2Input;
	/** 第二联系方式*/
	private ExpandEditText guardian2TelInput;
	
	private ExpandEditText visitPoliceInput;	//走访民警
	private ExpandEditText visitPoliceTelInput;	//联系电话
	private ExpandEditText visitDoctorInput;	//走访医生
	private ExpandEditText visitDoctorTelInput;	//联系电话
	/**
	 * The trouble and admitted case inputs are visible, and their values sent, only while the type
	 * spinner shows something other than "普通".
	 */
	private ExpandEditText troubleCaseInput;
	private ExpandEditText admittedCaseInput;
	
	/** 类别*/
	private ExpandSpinner typeSpinner;
	/** 风险等级*/
	private ExpandSpinner riskDegreeSpinner;
	/** 发病史*/
	private ExpandSpinner diseaseSpinner;
	/** 现状*/
	private ExpandSpinner currSitSpinner;
	/** 下次走访时间*/
	private ExpandDatePicker nextVisitDatePicker;
	
	
	/** 免费发放药品*/
	private ComClickForPerson freeDurgChooser;
	/**
	 * Built on the first tap of the free-drug chooser button and reused on later taps.
	 */
	private Dialog freeDurgDialog;
	
	/**
	 * Items come from the array_have_and_no string array; the selected value is sent as
	 * prizeWardship.
	 */
	private ExpandSpinner prizeWardshipSpinner;
	/** 奖励情况*/
	private ExpandEditText awardsInput;
	/** 救助*/
	private ExpandEditText assCaseInput;
	
	/**
	 * Set true once loadNodes has parsed a grid node without a JSON error, and never reset. While
	 * false, save sends subDistrictId as gridId instead of the tree value.
	 */
	private boolean gridTreeLoaded;
	
	/**
	 * The text fields hold selected keys joined by "_" and are sent to the server; the display
	 * fields hold the labels joined by "," and are shown in the choosers. An empty selection sets
	 * both to "".
	 */
	private String rescueText ="";
	private String freeDurgText ="";
	private String rescueDisplay ="";
	private String freeDurgDisplay ="";
	/**
	 * Follows the type spinner. It starts false, so troubleCase and admittedCase are left out
	 * until a type other than "普通" is selected.
	 */
	private boolean showExtraFields;
	
	/** 救助*/
	private ComClickForPerson rescueChooser;
	/**
	 * Built on the first tap of the rescue chooser button and reused afterwards.
	 */
	private Dialog rescueDialog;
	
	/**
	 * A new RequestApi is made on every save attempt; both requests of one attempt use it.
	 */
	private RequestApi dataService;
	
	/**
	 * One map is reused across save attempts, and each attempt overwrites its keys. troubleCase
	 * and admittedCase are removed when hidden, so a value from an earlier attempt is not sent.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * This layout holds the tagged widgets that initViews looks up.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.impopulation_smillness_jx_detail_edit;
	}
	
	@Override
	protected void initViews() {
		// The title's right button and the footer's left button are hidden, which leaves the
		// footer's right button as the only save action.
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("精神障碍患者新增");
		DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);
		// The checks run in order and the first failure shows a toast and stops. Name, grid and ID
		// card are nested, so their messages come from the else branches at the end.
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name must be non-null and non-empty, otherwise "姓名不能为空" is shown.
				if (nameEdit.getText() != null && nameEdit.getText().length() > 0
						&& "" != nameEdit.getText().toString()) {
					// The grid value must be non-empty. After a picker result with an empty grid
					// name the value is "", so saving stops here with "请选择网格".
					if (gridTree.getValue() != null
							&& gridTree.getValue().length() > 0
							&& "" != gridTree.getValue()) {
						if (idCardEdit.getText() != null
								&& idCardEdit.getText().length() > 0
								&& "" != idCardEdit.getText().toString()) {

							// An empty selected value means nothing is chosen. Type, disease
							// history and current situation are required; risk degree is not,
							// since initSpinners preselects "无".
							if ("".equals(typeSpinner.getSelectedItemValue())) {
								TipsToast.showShortWarning(mContext, "请选择类别");
								return;
							}
							
							if ("".equals(diseaseSpinner.getSelectedItemValue())) {
								TipsToast.showShortWarning(mContext, "请选择发病史");
								return;
							}
							
							if ("".equals(currSitSpinner.getSelectedItemValue())) {
								TipsToast.showShortWarning(mContext, "请选择现状");
								return;
							}
							
							// Hospitalization may be at most one character: "是" passes, "是的" is
							// rejected.
							if (!("").equals(hospitalizationInput.getValue())) {
								if (hospitalizationInput.getValue().length() > 1) {
									TipsToast.showShortWarning(mContext, "曾住院超过一个字符");
									return;
								}

							}
							// Guardian phone numbers are optional and are checked with
							// ValidateUtil only when filled in.
							if (!("").equals(guardian1TelInput.getValue())) {
								if (!ValidateUtil.isPhoneNumber(guardian1TelInput
										.getValue())) {
									TipsToast.showShortError(mContext,
											"第一监护人联系电话请输入有效手机号码或电话号码");
									return;
								}
							}
							if (!("").equals(guardian2TelInput.getValue())) {
								if (!ValidateUtil.isPhoneNumber(guardian2TelInput
										.getValue())) {
									TipsToast.showShortError(mContext,
											"第二监护人联系电话请输入有效手机号码或电话号码");
									return;
								}
							}
							
							// A filled-in cycle must parse as an integer no greater than 999. "30"
							// passes, "1000" is rejected, and "abc" throws NumberFormatException,
							// which is caught and reported as an input error.
							if (!("").equals(visitCycleInput.getValue().trim())) {//走访周期
								try {
									if (Integer.valueOf(visitCycleInput
											.getValue().trim()) > 999) {
										TipsToast
												.showShortWarning(mContext, "走访周期不能大于999");
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
									TipsToast.showShortWarning(mContext, "走访周期输入错误");
									return;
								}
							}
							
							// Awards and assistance texts are each capped at 200 characters.
							if (!("").equals(awardsInput.getValue())) {
								if (awardsInput.getValue().length() > 200) {
									TipsToast.showShortWarning(mContext, "奖励情况超过200个字符");
									return;
								}
							}
							
							if (!("").equals(assCaseInput.getValue())) {
								if (assCaseInput.getValue().length() > 200) {
									TipsToast.showShortWarning(mContext, "救助情况超过200个字符");
									return;
								}
							}
							
							
							// TextUtils.isEmpty treats null and "" alike, so an empty police or
							// doctor phone skips validation.
							if(!TextUtils.isEmpty(visitPoliceTelInput.getValue())){
								if (!ValidateUtil
										.isPhoneNumber(visitPoliceTelInput
												.getValue())) {
									TipsToast.showShortWarning(mContext,
											"请输入正确的走访民警联系电话");
									return;
								}
							}
						
							if(!TextUtils.isEmpty(visitDoctorTelInput.getValue())){
								if (!ValidateUtil
										.isPhoneNumber(visitDoctorTelInput
												.getValue())) {
									TipsToast.showShortWarning(mContext,
											"请输入正确的走访医生联系电话");
									return;
								}
							}
							// The tree value is used once the tree has loaded nodes; before that
							// the grid comes from the picked person's subDistrictId.
							String text = gridTree.getValue();
							if (gridTreeLoaded) {
								params.put("gridId", text);
							} else {
								params.put("gridId", subDistrictId);
							}
							params.put("ciRsId", ciRsId);
							
							// Keys match the view tags used in initViews, so each widget's value
							// goes to the server field of the same name.
							params.put("idcard", idCardEdit.getText().toString());
							params.put("gridName", gridTree.getText());
							params.put("type_", typeSpinner.getSelectedItemValue());
							params.put("riskDegree", riskDegreeSpinner.getSelectedItemValue());
							params.put("disease", diseaseSpinner.getSelectedItemValue());
							params.put("currSit", currSitSpinner.getSelectedItemValue());
							
							params.put("disabilityNo", disabilityNoInput.getValue());
							params.put("hospitalization", hospitalizationInput.getValue());
							params.put("desc", descInput.getValue());
							params.put("went", wentInput.getValue());
							params.put("visitArrange.cycle", visitCycleInput.getValue());
							params.put("guardian1", guardian1Input.getValue());
							params.put("patientsRel1", patientsRel1Input.getValue());
							params.put("guardian1Tel", guardian1TelInput.getValue());
							params.put("guardian2", guardian2Input.getValue());
							params.put("patientsRel2", patientsRel2Input.getValue());
							params.put("guardian2Tel", guardian2TelInput.getValue());

							params.put("guardian2Tel", guardian2TelInput.getValue());
							params.put("guardian2Tel", guardian2TelInput.getValue());
							
							
							params.put("visitPolice", visitPoliceInput.getValue());
							params.put("visitPoliceTel", visitPoliceTelInput.getValue());
							params.put("visitDoctor", visitDoctorInput.getValue());
							params.put("visitDoctorTel", visitDoctorTelInput.getValue());
							params.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
							
							// These are the "_"-joined keys from the choosers, or "" when nothing
							// was picked.
							params.put("rescue", rescueText);
							params.put("freeDurg", freeDurgText);
							params.put("prizeWardship", prizeWardshipSpinner.getSelectedItemValue());
							params.put("awards", awardsInput.getValue());
							params.put("assCase", assCaseInput.getValue());
							// Hidden extra fields are removed rather than sent empty, because
							// params may still hold them from an earlier attempt.
							if(showExtraFields){
								params.put("troubleCase", troubleCaseInput.getValue());
								params.put("admittedCase", admittedCaseInput.getValue());
							} else {
								params.remove("troubleCase");
								params.remove("admittedCase");
							}
							// The loading dialog opens before the first request, and every end
							// branch below dismisses it.
							dataService = new RequestApi(mContext);
							DialogHelper.showLoading(mContext, "保存中...");
							// check whether the person already exists before adding
							dataService.submitForm3(params,
									new ResultCallback() {
										// The existence check reads data.isExists. A missing or
										// malformed field lands in the JSONException branch and
										// shows the generic add-error text.
										@Override
										public void onSuccess(String response) {
											try {
												JSONObject j = new JSONObject(
														response);
												JSONObject j1 = j
														.getJSONObject("data");
												boolean isExists = j1
														.getBoolean("isExists");

												// If the person already exists the flow stops here
												// and submitForm2 is never called.
												if (isExists) {
													DialogHelper.dismissLoading(mContext);
													TipsToast
															.showShortWarning(
																	mContext, "人员已存在！");
												} else {
													// The second request sends the same params map to
													// create the record.
													dataService
															.submitForm2(
																	params,
																	new ResultCallback() {

																		@Override
																		public void onSuccess(
																				String response) {
																			try {
																				JSONObject j = new JSONObject(
																						response);
																				JSONObject j1 = j.getJSONObject("data");
																				String resultCode = j1.getString("resultCode");
																				String resultDesc = j.getString("desc");
																				
																				// Only resultCode "0" inside data counts as success.
																				// Otherwise the message shown is the desc field from
																				// the top level of the response.
																				if("0".equals(resultCode)){
																					DialogHelper.dismissLoading(mContext);
																					TipsToast
																							.showShortSuccess(
																									mContext,
																									"新增成功");
																					// The shared refresh flag is set before finish() so
																					// that other code reading DataMgr can see a record
																					// was added.
																					DataMgr.getInstance().setRefreshList(true);
																					finish();

																				} else {
																					DialogHelper.dismissLoading(mContext);
																					TipsToast.showShortError(mContext, resultDesc);
																				}
																			} catch (JSONException e) {
																				e.printStackTrace();
																				DialogHelper.dismissLoading(mContext);
																				// A reply without data.resultCode or top-level desc
																				// ends here with the generic add-error text.
																				TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
																			}
																		}

																		@Override
																		public void onError(
																				RequestError error) {
																			// A failed second request shows the generic error
																			// and keeps the screen open so the user can retry.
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
											} catch (JSONException e) {
												TipsToast
														.showShortError(
																mContext,
																getResources()
																		.getString(
																				R.string.text_add_error_tip));
												DialogHelper.dismissLoading(mContext);
											}
											
										}

										@Override
										public void onError(
												RequestError error) {
											// A failed existence check never reaches submitForm2.
											DialogHelper.dismissLoading(mContext);
											TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
										}
									});
					
						} else {
							TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
						}
					} else {
						TipsToast.showShortWarning(mContext, "请选择网格");
					}
				} else {
					TipsToast.showShortWarning(mContext, "姓名不能为空");
				}
				
							
			}
		});
		
		// Widgets are looked up by view tag from the root view, not by id; each tag equals the
		// params key its value is saved under.
		popupLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		nameEdit = (EditText)findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
		gridTree = (ExpendSelectTree)findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
		// The grid tree is disabled here, and its text and value are set from the picker result in
		// onActivityResult.
		gridTree.setEnable(false);
		disabilityNoInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("disabilityNo");
		hospitalizationInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("hospitalization");
		descInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("desc");
		wentInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("went");
		visitCycleInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
		guardian1Input = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("guardian1");
		patientsRel1Input = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("patientsRel1");
		guardian1TelInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("guardian1Tel");
		guardian2Input = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("guardian2");
		patientsRel2Input = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("patientsRel2");
		guardian2TelInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("guardian2Tel");
		
		visitPoliceInput =(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("visitPolice");
		visitPoliceTelInput =(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("visitPoliceTel");
		visitDoctorInput =(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("visitDoctor");
		visitDoctorTelInput =(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("visitDoctorTel");
		
		
		typeSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("type_");
		riskDegreeSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("riskDegree");
		diseaseSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("disease");
		currSitSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("currSit");
		
		// Choosing "普通" hides both extra case inputs and clears showExtraFields; any other type
		// shows them and sets it.
		typeSpinner.setListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if("普通".equals(typeSpinner.getSelectedItemText())){
					troubleCaseInput.setVisibility(View.GONE);
					admittedCaseInput.setVisibility(View.GONE);
					showExtraFields=false;
				}else{
					troubleCaseInput.setVisibility(View.VISIBLE);
					admittedCaseInput.setVisibility(View.VISIBLE);
					showExtraFields=true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		nextVisitDatePicker = (ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
		rescueChooser = (ComClickForPerson) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("rescue");
		rescueChooser.setEditTextBg(R.drawable.expand_spinner);
		freeDurgChooser = (ComClickForPerson) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("freeDurg");
		freeDurgChooser.setEditTextBg(R.drawable.expand_spinner);
		
		prizeWardshipSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("prizeWardship");
		awardsInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("awards");
		
		assCaseInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("assCase");
		troubleCaseInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("troubleCase");
		admittedCaseInput = (ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("admittedCase");
		
		// On first tap the rescue dialog is built from DataManager's rescue options with the title
		// "政府社会救助"; later taps show the same instance.
		rescueChooser.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rescueDialog == null) {
					rescueDialog = new PersonListDialog(mContext,
							DataManager.getInstance().getRescue(),
							new PersonListDialog.SelectCallback() {
								@Override
								public void onSelected(
										Map<String, String> selectData) {
									StringBuilder setStr = new StringBuilder();
									StringBuilder setTmp = new StringBuilder();
									// Each selected entry adds its key plus "_" and its label plus
									// ",". For keys k1 and k2 with labels A and B this gives "k1_"
									// "k2_" and "A," "B,", trimmed below to "k1_k2" and "A,B". The
									// order follows the map's key iteration.
									for (Object k : selectData.keySet()) {

										String key = k.toString();
										String display = selectData.get(key)
												.toString();
										setTmp.append(key).append("_");
										setStr.append(display).append(",");

									}
									
									// strip the trailing separator
									if (setStr.length() > 0) {
										rescueDisplay = setStr.substring(0,
												setStr.length() - 1);
										rescueText = setTmp.substring(0,
												setTmp.length() - 1);
									} else {
										rescueDisplay = "";
										rescueText = "";
									}
									rescueChooser.setValue(rescueDisplay);
								}
							}, "政府社会救助");
				}
				rescueDialog.show();
			}
		});
		// Same scheme as the rescue chooser, using DataManager's free-drug options and the title
		// "免费发放药品".
		freeDurgChooser.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (freeDurgDialog == null) {
					freeDurgDialog = new PersonListDialog(mContext,
							DataManager.getInstance().getFreeDurg(),
							new PersonListDialog.SelectCallback() {
								@Override
								public void onSelected(
										Map<String, String> selectData) {
									StringBuilder setStr = new StringBuilder();
									StringBuilder setTmp = new StringBuilder();
									for (Object k : selectData.keySet()) {

										String key = k.toString();
										String display = selectData.get(key)
												.toString();
										setTmp.append(key).append("_");
										setStr.append(display).append(",");

									}
									
									// The last separator is trimmed from both builders; with
									// nothing selected both values become "".
									if (setStr.length() > 0) {
										freeDurgDisplay = setStr.substring(0,
												setStr.length() - 1);
										freeDurgText = setTmp.substring(0,
												setTmp.length() - 1);
									} else {
										freeDurgDisplay = "";
										freeDurgText = "";
									}
									freeDurgChooser.setValue(freeDurgDisplay);
								}
							}, "免费发放药品");
				}
				freeDurgDialog.show();
			}
		});
		// The spinners need their items before the form is used, and the person popup layout is
		// made visible here.
		initSpinners();
		popupLayout.setVisibility(View.VISIBLE);
		
		// Both the ID-card and name fields route taps to this activity's onClick, which opens the
		// person picker.
		idCardEdit = (EditText)findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
		idCardEdit.setOnClickListener(this);
		nameEdit = (EditText)findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
		nameEdit.setOnClickListener(this);
		// The loader builds tree levels on demand. A null node loads the top level with
		// fetchGrids(0, null), and a child node loads its children with fetchGrids(1, {"gridId":
		// flag}).
		gridTree.setAdapter(new TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode node) {
				List<TreeMetadata> res = new ArrayList<TreeMetadata>();
				List<JSONObject> orgs = null;
				if (node == null) {
					orgs = NetGridChooser.fetchGrids(0, null, context);

				} else {
					String flag = node.getValue().getFlag();
					JSONObject json = new JSONObject();
					try {
						json.put("gridId", flag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					orgs = NetGridChooser.fetchGrids(1, json, context);
				}
				// Each JSON grid becomes one TreeMetadata. If a key is missing, the fields set
				// before it remain and the node is still added.
				if (orgs != null) {
					for (JSONObject org : orgs) {
						TreeMetadata tm = new TreeMetadata();
						try {
							tm.setFlag(org.getString("gridId"));
							tm.setLeaf(org.getBoolean("isLeaf"));
							tm.setText(org.getString("gridName"));
							tm.setDesc(org.getString("gridCode"));
							tm.setInfoOrgId(org.getString("infoOrgId"));
							tm.setInfoOrgCode(org.getString("infoOrgCode"));
							// This is the point that switches save from subDistrictId to the
							// tree's own value.
							gridTreeLoaded = true;
						} catch (JSONException ex) {
							ex.printStackTrace();
						}

						res.add(tm);
					}
				}
				return res;
			}
		});
	}
	
	/**
	 * Option lists come from the DataManager singleton. Only risk degree gets a default ("无"); the
	 * other spinners start unselected, so the save checks catch them.
	 */
	private void initSpinners() {
		
		
		riskDegreeSpinner.setSpinnerItem(DataManager.getInstance().getRiskDegree());
		riskDegreeSpinner.setSelectedByText("无");
		
		diseaseSpinner.setSpinnerItem(DataManager.getInstance().getDisease());
		
		currSitSpinner.setSpinnerItem(DataManager.getInstance().getCurrsit());
		typeSpinner.setSpinnerItem(DataManager.getInstance().getMentalType());
		
		prizeWardshipSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext, R.array.array_have_and_no));
		
		
	}
	
	/**
	 * Each view registered with this listener (name and ID card) opens ImPopSelectActivity with
	 * request code 1, whose result onActivityResult reads.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ImPopSelectActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Only request code 1 with a non-null result is handled. The person data arrives as a map
	 * under the "map" extra, keyed by names such as I_NAME, I_IDENTITY_CARD and GRID_ID.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b.containsKey("map")) {
					Map<String, Object> map = (Map<String, Object>) b
							.get("map");
					nameEdit.setText((CharSequence) map.get("I_NAME"));
					idCardEdit.setText((CharSequence) map.get("I_IDENTITY_CARD"));
					subDistrictId = (String) map.get("SUBDISTRICTID");
					ciRsId = (String) map.get("CI_RS_ID");
					String gridName = (String) map.get("GRID_NAME");
					// An empty grid name shows the placeholder and clears the tree value. Saving
					// then fails the grid check.
					if ("".equals(StringUtil.nullToEmpty(gridName))) {
						gridTree.setText("请选择");
						gridTree.setValue("");
					} else {
						// With a grid name present, the tree shows that name and its value becomes
						// GRID_ID, or "" when GRID_ID is missing.
						gridTree.setText((String) map.get("GRID_NAME"));
						gridTree.setValue(StringUtil.nullToEmpty((String) map
								.get("GRID_ID")));
					}

				}
			}
		}
	}

	/**
	 * Nothing to load here; all setup happens in initViews.
	 */
	@Override
	protected void initData() {
	}
}
