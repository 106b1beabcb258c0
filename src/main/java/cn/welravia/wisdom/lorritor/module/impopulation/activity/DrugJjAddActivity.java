/*
 * An Android form screen for adding a drug-user record. Clicking the name or ID-card field opens
 * PopuAddActivity, and the chosen person's name, ID card, grid and party id come back through
 * onActivityResult or onNewIntent. The footer's right button checks the fields in a fixed order
 * and stops at the first failure. It then builds requestParams and chains two requests:
 * submitForm65 asks whether the person may be added, and only when its data.b is true does
 * submitForm34 save the record. Every callback branch of both requests dismisses the loading
 * dialog that was shown before the first request.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuAddActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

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
 * 吸毒人员新增
 */
public class DrugJjAddActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Found by tag "I_NAME" in initView; a click on it opens the person picker through onClick.
	 */
	private EditText nameEdit; // 姓名
	private EditText idCardEdit; // 公民身份证
	private LinearLayout popuNameLayout;
	private ExpendSelectTree gridTree;
	private ExpandSpinner dtypeSpinner; // 吸毒人员类型
	private ExpandDialogSpinner drugCauseSpinner; // 吸毒原因
	private ExpandDialogSpinner resultSpinner; // 吸毒结果
	private ExpandSpinner controlDescSpinner; // 管控情况
	private ExpandEditText controllerNameEdit; // 管控人姓名
	private ExpandEditText controllerContactEdit; // 管控人联系方式
	private ExpandEditText helperNameEdit; // 帮扶人姓名
	private ExpandEditText helperContactEdit; // 帮扶人联系方式
	private ExpandSpinner crimeHistorySpinner; // 是否有犯罪记录
	private ExpandDatePicker firstDatePicker; // 首次吸毒日期
	private ExpandDatePicker treatmentDatePicker; // 戒毒期限
	private ExpandEditText treatmentNumEdit; // 戒毒次数
	private LinearLayout valueLayout;
	private ExpandEditText cycleEdit;
	private ExpandDatePicker nextTimePicker;
	private ExpandSpinner convergenceSpinner; // 是否衔接
    private ExpandSpinner methadoneSpinner; // 是否服用美沙酮
	/**
	 * Replaced with a new RequestApi on every submission.
	 */
	private RequestApi dataService;
	/**
	 * Shared by both chained requests and never cleared, so a key set by an earlier submission
	 * stays until it is overwritten.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Set only from the picker's detail JSON; it stays null until a person is chosen and is then
	 * sent as null.
	 */
	private String partyId;
	/**
	 * Becomes true once any grid node parses from the network, and stays true. At submit it
	 * decides whether gridId comes from the tree or from the picked person.
	 */
	private boolean gridFromNet;
	/**
	 * The grid id from the picker's detail JSON, used at submit while gridFromNet is false.
	 */
	private String gridId;
	private String tempValue;

	/**
	 * Finds the widgets, sets up the submit handler and the grid tree loader, and registers the
	 * picker fields.
	 */
	@Override
	protected void initView() {
        BaseTitleView title = (BaseTitleView) this.findViewById(R.id.title);
        convergenceSpinner = (ExpandSpinner) this
                .findViewById(R.id.isConvergence);
        methadoneSpinner = (ExpandSpinner) this
                .findViewById(R.id.isTakingMethadone);
        
		dtypeSpinner = (ExpandSpinner) this.findViewById(R.id.dtype);
		drugCauseSpinner = (ExpandDialogSpinner) this.findViewById(R.id.drugCause);
		resultSpinner = (ExpandDialogSpinner) this.findViewById(R.id.result);
		controlDescSpinner = (ExpandSpinner) this.findViewById(R.id.controlDesc);
		controllerNameEdit = (ExpandEditText) this.findViewById(R.id.controllerName);
		controllerContactEdit = (ExpandEditText) this.findViewById(R.id.controllerContact);
		helperNameEdit = (ExpandEditText) this.findViewById(R.id.helperName);
		helperContactEdit = (ExpandEditText) this.findViewById(R.id.helperContact);
		crimeHistorySpinner = (ExpandSpinner) this.findViewById(R.id.isCrimeHistory);
		firstDatePicker = (ExpandDatePicker) this.findViewById(R.id.firstDateStr);
		treatmentDatePicker = (ExpandDatePicker) this.findViewById(R.id.treatmentDateStr);
		treatmentNumEdit = (ExpandEditText) this.findViewById(R.id.treatmentNum);
		valueLayout = (LinearLayout) this.findViewById(R.id.linear_value);
		// The title bar's right button is hidden; the footer's right button is the only submit
		// action.
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("吸毒人员新增");
		DetailFooterView foot = (DetailFooterView) this
				.findViewById(R.id.foot);
		foot.setLeftButtonVisibility(View.GONE);
		// This listener reads nameEdit, gridTree, idCardEdit, cycleEdit and nextTimePicker, which
		// are assigned further down. It runs only on click, after initView has returned.
		foot.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in this order: name, grid, ID card, then the required spinners and
				// text fields. Only the first missing value is reported.
				if (nameEdit.getText() != null && nameEdit.getText().length() > 0 && !""
						.equals(nameEdit.getText().toString())) {
					if (gridTree.getValue() != null && gridTree.getValue().length() > 0
							&& !"".equals(gridTree.getValue())) {

						// The empty branch means a filled ID card simply passes on to the next
						// check.
						if (idCardEdit.getText() != null && idCardEdit.getText().length() > 0
								&& !"".equals(idCardEdit.getText().toString())) {

						} else {
							TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
							return;
						}
						if(TextUtils.isEmpty(convergenceSpinner.getSelectedItemValue())){
                            TipsToast.showShortWarning(mContext, "是否衔接不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(methadoneSpinner.getSelectedItemValue())){
                            TipsToast.showShortWarning(mContext, "是否服用美沙酮解毒不能为空");
                            return;
                        }
						if(TextUtils.isEmpty(dtypeSpinner.getSelectedItemValue())){
							TipsToast.showShortWarning(mContext, "吸毒人员类型不能为空");
							return;
						}
						if(TextUtils.isEmpty(controlDescSpinner.getSelectedItemValue())){
							TipsToast.showShortWarning(mContext, "管控情况不能为空");
							return;
						}
						if(TextUtils.isEmpty(controllerNameEdit.getValue())){
							TipsToast.showShortWarning(mContext, "管控人姓名不能为空");
							return;
						}
						if(TextUtils.isEmpty(controllerContactEdit.getValue())){
							TipsToast.showShortWarning(mContext, "管控人联系方式不能为空");
							return;
						}
						if(TextUtils.isEmpty(helperNameEdit.getValue())){
							TipsToast.showShortWarning(mContext, "帮扶人姓名不能为空");
							return;
						}
						if(TextUtils.isEmpty(helperContactEdit.getValue())){
							TipsToast.showShortWarning(mContext, "帮扶人联系方式不能为空");
							return;
						}

						// Example: "1000" shows the 999 warning and stops, while "999" passes.
						if (!TextUtils.isEmpty(treatmentNumEdit.getValue())) {
							int treatmentNum = Integer.parseInt(treatmentNumEdit
									.getValue());
							if (treatmentNum > 999) {
								TipsToast.showShortWarning(mContext, "戒毒次数不能超过999次");
								return;
							}

						}

						// The format checks run only after both contacts are known to be
						// non-empty. Their failures appear in a message dialog rather than a
						// toast.
						if (!ValidateUtil.isContactNumber(controllerContactEdit.getValue())) {
							DialogHelper.showMessage(mContext, "管控人联系方式格式不正确");
							return;
						}
						if (!ValidateUtil.isContactNumber(helperContactEdit.getValue())) {
							DialogHelper.showMessage(mContext, "帮扶人联系方式格式不正确");
							return;
						}
						// The order check runs only when both dates are set. A ParseException is
						// only printed, and validation carries on.
						if (!"".equals(firstDatePicker.getDate())
								&& !""
										.equals(treatmentDatePicker.getDate())) {
							try {
								if (!DateUtils.isBeforeStrings(firstDatePicker.getDate(),
												"yyyy-MM-dd",
												treatmentDatePicker.getDate(),
												"yyyy-MM-dd")) {
									TipsToast.showShortWarning(mContext,
											"数据输入错误，首吸日期不应该大于戒毒期限");
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						
						// The cycle is trimmed before parsing. "1000" shows the range warning, and
						// "abc" is caught and shows the input-error warning. The untrimmed text is
						// what gets sent later.
						if(!"".equals(cycleEdit.getValue().trim())) {
							try {
								int value = Integer.valueOf(cycleEdit.getValue().trim());
								if(value > 999) {
									TipsToast.showShortWarning(mContext, "走访周期不能大于999");
									return;
								}
							} catch(Exception e) {
								e.printStackTrace();
								TipsToast.showShortWarning(mContext, "走访周期输入错误");
								return;
							}
							
						}
						
						// Form values are copied first, so the explicit puts below override any
						// keys with the same names.
						requestParams.putAll(FormViewHelper.collectFormValues(valueLayout));
						String str = gridTree.getValue();
						// The tree's own value is used only once its nodes have been loaded from
						// the network; otherwise the picker's gridId is sent.
						if(gridFromNet){
							requestParams.put("gridId", str);
						}else{
							requestParams.put("gridId", gridId);
						}
						requestParams.put("partyId", partyId);
						requestParams.put("idcard",idCardEdit.getText().toString());
						requestParams.put("gridName", gridTree.getText());
						requestParams.put("visitArrange.cycle", cycleEdit.getValue());
						requestParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
						// Every record from this screen is sent with crowdType "P".
						requestParams.put("crowdType", "P");
						dataService = new RequestApi(mContext);
						DialogHelper.showLoading(mContext);
						// First request: its response's data.b decides whether the save request is
						// sent.
						dataService.submitForm65(requestParams,
								new ResultCallback() {
									@Override
									public void onSuccess(String result) {
										try {
											//判断人员是否已经存在了
											JSONObject obj = new JSONObject(result);
											JSONObject data = obj.getJSONObject("data");
											// true lets the record be saved; false means the
											// person already exists.
											boolean b = data.getBoolean("b");
											if(b){
												// Second request, sent with the same requestParams
												// map as the check.
												dataService.submitForm34(requestParams,
														new ResultCallback() {
															@Override
															public void onSuccess(String result) {
																try {
																	JSONObject obj = new JSONObject(result);
																	JSONObject data = obj.getJSONObject("data");
																	String resultCode = data.getString("resultCode");
																	String desc = obj.getString("desc");
																	// Only resultCode "0" refreshes the list and finishes
																	// the screen; other codes show the server's message.
																	if("0".equals(resultCode)){
																		DialogHelper.dismissLoading(mContext);
																		TipsToast.showShortSuccess(mContext, "新增成功");
																		// Flags the shared list for refresh before the
																		// screen closes.
																		DataMgr.getInstance().setRefreshList(true);
																		finish();
																		return;
																	}
																	DialogHelper.dismissLoading(mContext);
																	TipsToast.showShortError(mContext, desc);
																} catch (JSONException e) {
																	e.printStackTrace();
																	DialogHelper.dismissLoading(mContext);
																	TipsToast.showShortError(mContext,
																			getResources().getString(R.string.text_save_error_tip));
																}
															}
															@Override
															public void onError(RequestError ex) {
																DialogHelper.dismissLoading(mContext);
																TipsToast.showShortError(
																		mContext,
																		ex.toString());
															}
														});
												
											}else{
												//已存在
												DialogHelper.dismissLoading(mContext);
												TipsToast.showShortWarning(mContext, "人员已存在！");
												return;
											}
										} catch (JSONException e) {
											// A check response that cannot be parsed shows the
											// generic save-error text.
											TipsToast
													.showShortError(
															mContext,
															getResources()
																	.getString(
																			R.string.text_save_error_tip));
											DialogHelper.dismissLoading(mContext);
											return;
										}
									}

									@Override
									public void onError(RequestError error) {
										DialogHelper.dismissLoading(mContext);
										TipsToast.showShortError(mContext, error.toString());
										return;
									}
								});
					} else {
						// Grid is empty: this branch pairs with the grid check above.
						TipsToast.showShortWarning(mContext, "网格不能为空");
						return;
					}
				} else {
					// Name is empty: this branch pairs with the outermost check.
					TipsToast.showShortWarning(mContext, "姓名不能为空");
					return;
				}

			}
		});

		popuNameLayout = (LinearLayout) this
				.findViewById(R.id.popuName_layout);
		popuNameLayout.setVisibility(View.VISIBLE);

		// The grid tree is looked up by tag from the root view and disabled right away.
		gridTree = (ExpendSelectTree) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("gridId");
		gridTree.setEnable(false);

        initSpinners();
        cycleEdit = (ExpandEditText) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        nextTimePicker = (ExpandDatePicker) this
                .findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.nextTimeStr");
		idCardEdit = (EditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_IDENTITY_CARD");
		// A click on the ID-card field opens the picker instead of allowing direct input.
		idCardEdit.setOnClickListener(this);

		nameEdit = (EditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_NAME");
		nameEdit.setOnClickListener(this);
		// Loads grid nodes on demand. A null node requests the top level with mode 0. Otherwise
		// mode 1 requests the children of the node whose flag holds its gridId.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public java.util.List<TreeMetadata> loadNodes(TreeNode node) {
				List<JSONObject> nodeList = null;
				if (node == null) {
					nodeList = NetGridChooser.fetchGrids(0, null, context);
				} else {
					// The flag was filled from "gridId" when this node was built below.
					String temp = node.getValue().getFlag();
					JSONObject object = new JSONObject();
					try {
						object.put("gridId", temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nodeList = NetGridChooser.fetchGrids(1, object, context);
				}

				List<TreeMetadata> metadatas = new ArrayList<TreeMetadata>();

				// A null fetch result gives an empty list.
				if (nodeList != null) {
					for (final JSONObject tempNode : nodeList) {
						TreeMetadata metadata = new TreeMetadata();
						// If a key is missing, the node is still added with the fields read before
						// the failure, and gridFromNet is not set for that node.
						try {
							metadata.setFlag(tempNode.getString("gridId"));
							metadata.setLeaf(tempNode.getBoolean("isLeaf"));
							metadata.setText(tempNode.getString("gridName"));
							metadata.setDesc(tempNode.getString("gridCode"));
							metadata.setInfoOrgId(tempNode.getString("infoOrgId"));
							metadata.setInfoOrgCode(tempNode.getString("infoOrgCode"));
							gridFromNet = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						metadatas.add(metadata);
					}
				}
				return metadatas;
			}
		});

	}

	@Override
	protected int getLayoutId() {
		// The layout holds the tagged fields and linear_value, whose values collectFormValues
		// gathers.
		return R.layout.impopulation_drug_jj_detail_edit;
	}

	@Override
	protected void delayShowFirstDate() {
		// Shows the first-date picker 500 ms later on the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				firstDatePicker.setVisibility(View.VISIBLE);
			}
		}, 500);
	}

	private void initSpinners() {
		// The first four lists come from DataManager; the last three come from string-array
		// resources through DictListUtils.
		dtypeSpinner.setSpinnerItems(DataManager.getInstance().getDtype(), true);
		drugCauseSpinner.setSpinnerItem(DataManager.getInstance().getDrugCause());
		resultSpinner.setSpinnerItem(DataManager.getInstance().getResult());
        controlDescSpinner.setSpinnerItems(DataManager.getInstance().getControlDesc(), true);
		crimeHistorySpinner.setSpinnerItems(DictListUtils.getDictList(mContext, R.array.array_have_and_no), true);
        convergenceSpinner.setSpinnerItems(DictListUtils.getDictList(mContext, R.array.array_connect_and_disconnect), true);
        methadoneSpinner.setSpinnerItems(DictListUtils.getDictList(mContext, R.array.array_yes_and_no), true);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks on the name and ID-card fields. It opens PopuAddActivity with request
		// code 1 and passes the stored user org code and this module's name.
		Intent intent = new Intent(mContext, PopuAddActivity.class);
		intent.putExtra("infoOrgCode",
				AppContextUtil.getValue(mContext, "userOrgCode"));
		intent.putExtra("module", "DrugJjAddActivity");
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with a "detail" extra is handled; anything else is ignored.
		if (1 == requestCode && data != null
				&& data.getExtras().containsKey("detail")) {
			String detailValue = data.getStringExtra("detail");
			try {
				JSONObject result = new JSONObject(detailValue);
				// optString returns "" for a missing key, so a field without a value is cleared.
				nameEdit.setText(result.optString("partyName"));
				idCardEdit.setText(result.optString("identityCard"));
				// gridId and partyId are kept for the submit step.
				gridId = result.optString("gridId");
				partyId = result.optString("partyId");

				// An empty gridId shows the "请选择" placeholder and leaves the tree's value
				// unchanged.
				if ("".equals(StringUtil.nullToEmpty(result.optString("gridId")))) {
					gridTree.setText("请选择");
				} else {
					gridTree.setText(result.optString("gridName"));
					gridTree.setValue(result.optString("gridId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same handling as onActivityResult, for a detail delivered to this running instance.
		if (intent != null && intent.getExtras().containsKey("detail")) {
			String detailValue = intent.getStringExtra("detail");
			try {
				JSONObject result = new JSONObject(detailValue);
				nameEdit.setText(result.optString("partyName"));
				idCardEdit.setText(result.optString("identityCard"));
				gridId = result.optString("gridId");
				partyId = result.optString("partyId");

				if ("".equals(StringUtil.nullToEmpty(result.optString("gridId")))) {
					gridTree.setText("请选择");
				} else {
					gridTree.setText(result.optString("gridName"));
					gridTree.setValue(result.optString("gridId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
