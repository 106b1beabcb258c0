/*
 * Provides a form screen for adding a youth record and submitting it to the server. initViews
 * looks up the form widgets, wires the grid tree to a lazy organisation loader and fills the two
 * spinners. Tapping the name field opens ImPopSelectActivity, and onActivityResult copies the
 * chosen person's name, ID number, ciRsId and grid back into the form. The footer's right button
 * validates the input and fills the shared params map. It then asks requestByCiRsId whether the
 * person already exists, and calls submitForm38 only when the answer is no. A loading dialog stays
 * up from the existence check until one of the callbacks dismisses it.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import net.RequestError;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.OrgDoMainChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog.TreeDataLoader;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api2.RequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重点青少年（JX）新增页面
 */
public class YouthJxAddActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Disabled in initViews, so it is filled only from the selection result: its value holds the
	 * grid id, its desc the org code and its text the grid name.
	 */
	private ExpendSelectTree gridTree;
	private ExpandSpinner mitypeSpinner;
	private ExpandDatePicker nextTimePicker;
	private ExpandSpinner wanderingSpinner;
	private BaseMenuView guarFlowMenu;
	private BaseMenuView helpFlowMenu;
	private EditText identityCardEdit;
	private EditText nameEdit;
	private ExpandEditText guarNameEdit;
	private ExpandEditText guarContactEdit;
	private ExpandEditText guarRelaEdit;
	private ExpandEditText guarIdcardEdit;
	private ExpandEditText helpingContactEdit;
	private ExpandEditText helpingEdit;
	private ExpandEditText guarAddrEdit;
	private ExpandEditText studyingSituationEdit;
	private ExpandEditText helpingNameEdit;
	private ExpandEditText cycleEdit;
	private String subdistrictId;

	private String unusedValue;
	private ExpandEditText markEdit;

	private LinearLayout container;
	/**
	 * Null until a person is picked in ImPopSelectActivity; it is sent both to the existence check
	 * and as a form parameter.
	 */
	private String ciRsId;
	private RequestApi youthService;
	/**
	 * Reused on every submit tap; each attempt overwrites the same keys, so a retry replaces the
	 * earlier values instead of adding to them.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void initViews() {
		BaseTitleView title = (BaseTitleView) this.findViewById(R.id.title);
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("重点青少年新增");

		DetailFooterView foot = (DetailFooterView) this.findViewById(R.id.foot);
		foot.setLeftButtonVisibility(View.GONE);
		// Checks run in the order name, grid, ID card, person type, study text length, then
		// contact numbers; the first failure shows its warning and nothing is sent.
		foot.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name must be non-empty; it is normally set from the selection result rather
				// than typed.
				if (nameEdit.getText() != null && nameEdit.getText().length() > 0 && !"".equals(nameEdit.getText().toString())) {
					if (gridTree.getValue() != null && gridTree.getValue().length() > 0 && !"".equals(gridTree.getValue())) {
						if (identityCardEdit.getText() != null
								&& identityCardEdit.getText().length() > 0
								&& !"".equals(identityCardEdit.getText().toString())) {
							// An empty selected value counts as no person type chosen.
							if("".equals(mitypeSpinner.getSelectedItemValue())){
								TipsToast.showShortWarning(mContext, "请选择人员类型");
							}else{
								// The length limit is strict: 500 characters passes, 501 shows the
								// warning and stops.
								if (!"".equals(studyingSituationEdit.getValue()) && studyingSituationEdit.getValue().length() > 500) {
									TipsToast.showShortWarning(mContext, "就读情况超过500个字符");
								}else{
									// A number is rejected only when all five ValidateUtil format
									// checks fail, so matching any one format is enough. The
									// helping contact is checked only in the else branch, that is
									// when the guardian contact is empty.
									if(!"".equals(guarContactEdit.getValue())){
										if (!ValidateUtil.isMobilePhone(guarContactEdit.getValue()) 
												&& !ValidateUtil.isFixedPhone(guarContactEdit.getValue()) 
												&& !ValidateUtil.isPhoneWithAreaCode(guarContactEdit.getValue()) 
												&& !ValidateUtil.isPhoneWithExtension(guarContactEdit.getValue()) 
												&& !ValidateUtil.isServiceNumber(guarContactEdit.getValue())) {
											TipsToast.showShortWarning(mContext, "监护人联系方式输入错误");
											return;
										}
									}else{
										if(!"".equals(helpingContactEdit.getValue())){
											if (!ValidateUtil.isMobilePhone(helpingContactEdit.getValue()) 
													&& !ValidateUtil.isFixedPhone(helpingContactEdit.getValue()) 
													&& !ValidateUtil.isPhoneWithAreaCode(helpingContactEdit.getValue()) 
													&& !ValidateUtil.isPhoneWithExtension(helpingContactEdit.getValue()) 
													&& !ValidateUtil.isServiceNumber(helpingContactEdit.getValue())) {
												TipsToast.showShortWarning(mContext, "帮扶人员联系方式输入错误");
												return;
											}
										}
									}
									// orgCode and gridId come from the tree's desc and value,
									// which onActivityResult sets together with the grid name.
									params.put("orgCode", gridTree.getDesc());
									params.put("gridId", gridTree.getValue());
									params.put("ciRsId", ciRsId);
									params.put("idcard", identityCardEdit.getText().toString());
									params.put("gridName", gridTree.getText());
									params.put("guarName", guarNameEdit.getValue());
									params.put("guarContact", guarContactEdit.getValue());
									params.put("guarRela", guarRelaEdit.getValue());
									params.put("guarIdcard", guarIdcardEdit.getValue());
									params.put("helpingUcontact", helpingContactEdit.getValue());
									params.put("helping", helpingEdit.getValue());
									params.put("guarAddr", guarAddrEdit.getValue());
									params.put("helping", helpingEdit.getValue());
									params.put("helpingUname", helpingNameEdit.getValue());
									params.put("mitype", mitypeSpinner.getSelectedItemValue());
									// The visit cycle and next visit date are sent under keys with
									// the visitArrange. prefix.
									params.put("visitArrange.cycle", cycleEdit.getValue());
									params.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
									params.put("wandering", wanderingSpinner.getSelectedItemValue());
									params.put("studyingSituation", studyingSituationEdit.getValue());
									params.put("mark", markEdit.getValue());
									// A new RequestApi is created on each submit and kept in a
									// field so the nested submit callback can reuse it.
									youthService = new RequestApi(mContext);
									// Every path in the callbacks below, including JSON parse
									// failures and request errors, dismisses this dialog.
									DialogHelper.showLoading(mContext);
									//判断当前人员是否已存在
									youthService.requestByCiRsId(ciRsId,new ResultCallback() {
												@Override
												public void onSuccess(String responseInfo) {
													try {
														JSONObject rspJson = new JSONObject(responseInfo);
														JSONObject dataJson = rspJson.getJSONObject("data");
														// A missing data object or isExists key throws
														// JSONException, which is caught below; that path
														// only dismisses the dialog and shows no message.
														boolean isExists = dataJson.getBoolean("isExists");
														if(!isExists){
															//新增重点青少年
															youthService.submitForm38(params,new ResultCallback() {
																		@Override
																		public void onSuccess(String response) {
																			try {
																				JSONObject rspJson = new JSONObject(response);
																				JSONObject json = rspJson.getJSONObject("data");
																				// resultCode is read from the data object but desc
																				// from the top level; desc is shown before the code
																				// is checked, so it appears on success and on
																				// failure.
																				String resultCode = json.getString("resultCode");
																				String desc = rspJson.getString("desc");
																				TipsToast.showShortWarning(mContext,desc);
																				// Only the string "0" counts as success; any other
																				// code leaves the form open with the entered values
																				// so the user can retry.
																				if ("0".equals(resultCode)) {
																					DialogHelper.dismissLoading(mContext);
																					TipsToast.showShortSuccess(mContext,"新增成功");
																					// Raises the shared DataMgr refresh flag before
																					// finishing, so it is set by the time the screen
																					// closes.
																					DataMgr.getInstance().setRefreshList(true);
																					finish();
							
																				} else {
																					DialogHelper.dismissLoading(mContext);
																				}
																			} catch (JSONException e) {
																				e.printStackTrace();
																				DialogHelper.dismissLoading(mContext);
																				TipsToast.showShortError(mContext,  getResources().getString(R.string.text_add_error_tip));
																			}
																		}
																		
																		@Override
																		public void onError(RequestError requestError) {
																			TipsToast.showShortError(mContext,  getResources().getString(R.string.text_add_error_tip));
																			DialogHelper.dismissLoading(mContext);
																		}
																	});
														}else{
															DialogHelper.dismissLoading(mContext);
															TipsToast.showShortWarning(mContext,"人员已存在！");
														}
													} catch (JSONException e) {
														e.printStackTrace();
														DialogHelper.dismissLoading(mContext);
													}
												}
												@Override
												public void onError(RequestError requestError) {
													DialogHelper.dismissLoading(mContext);
													TipsToast.showShortError(mContext,  getResources().getString(R.string.text_add_error_tip));
												}
											});
								
								}
							}
						} else {
							TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
						}
					} else {
						TipsToast.showShortWarning(mContext, "网格不能为空");
					}
				} else {
					TipsToast.showShortWarning(mContext, "姓名不能为空");
				}
			}
		});

		// Form widgets are found by tag on the root view; a tag with no matching view gives null,
		// which fails at the first use of that field.
		gridTree = (ExpendSelectTree) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("gridId");
		// The grid cannot be chosen by hand; it comes only from the picked person's record.
		gridTree.setEnable(false);
		guarNameEdit = (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("guarName");
		guarContactEdit = (ExpandEditText) this
				.findViewById(android.R.id.content).getRootView()
				.findViewWithTag("guarContact");
		guarRelaEdit =  (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("guarRela");
		guarIdcardEdit =  (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("guarIdcard");
		helpingContactEdit = (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("helpingUcontact");
		helpingEdit =  (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("helping");
		guarAddrEdit =  (ExpandEditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("guarAddr");
		helpingNameEdit = (ExpandEditText)  this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("helpingUname");
		guarFlowMenu = (BaseMenuView) this.findViewById(R.id.flow_guar);
		helpFlowMenu = (BaseMenuView) this.findViewById(R.id.flow_help);
		guarFlowMenu.setExpendImageVisibility(View.GONE);
		helpFlowMenu.setExpendImageVisibility(View.GONE);
		wanderingSpinner = (ExpandSpinner) this.findViewById(android.R.id.content).getRootView().findViewWithTag("wandering");
		studyingSituationEdit = (ExpandEditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("studyingSituation");
		markEdit = (ExpandEditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("mark");
		mitypeSpinner =  (ExpandSpinner) this.findViewById(android.R.id.content).getRootView().findViewWithTag("mitype");
		// Must run after the mitype and wandering spinners are looked up just above, because
		// initSpinners fills both of them.
		initSpinners();
		cycleEdit = (ExpandEditText) this.findViewById(android.R.id.content).getRootView().findViewWithTag("cycle");
		nextTimePicker = (ExpandDatePicker) this.findViewById(android.R.id.content).getRootView().findViewWithTag("nextTimeStr");
		identityCardEdit = (EditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_IDENTITY_CARD");
		nameEdit = (EditText) this.findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_NAME");

		// Uses the activity's onClick, which opens the person picker, so the name and ID number
		// are filled from a chosen record.
		nameEdit.setOnClickListener(this);
		gridTree.setAdapter(new TreeDataLoader(this) {

			@Override
			public List<TreeMetadata> loadNodes(TreeNode parentNode) {
				List<JSONObject> orgMessageList = null;
				if (parentNode == null) {
					orgMessageList = OrgDoMainChooser.fetchOrgs(0, null, context);
				} else { // 查找子网格
					String parentId = parentNode.getValue().getFlag();
					JSONObject conJson = new JSONObject();
					try {
						conJson.put("orgId", parentId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					orgMessageList = OrgDoMainChooser.fetchOrgs(1, conJson, context);
				}
				List<TreeMetadata> metaDatas = new ArrayList<TreeMetadata>();
				if (orgMessageList != null) {
					for (JSONObject orgMessage : orgMessageList) {
						TreeMetadata metaData = new TreeMetadata();
						// If one key is missing, the exception is logged and the partly filled
						// node is still added to the list.
						try {
							String orgId = orgMessage.getString("orgId");
							metaData.setFlag(orgId);
							metaData.setLeaf(orgMessage.getBoolean("leaf"));
							metaData.setText(orgMessage.getString("orgName"));
							metaData.setDesc(orgMessage.getString("orgCode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						metaDatas.add(metaData);
					}
				}
				// When fetchOrgs returns null, an empty list is returned, so the tree shows no
				// nodes.
				return metaDatas;
			}
		});
	}

	@Override
	protected int getLayoutId() {
		// The tags looked up in initViews must exist in this layout.
		return R.layout.impopulation_youth_jx_detail_edit;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Request code 1 matches the check in onActivityResult; results with other codes are
		// ignored there.
		Intent intent = new Intent(mContext, ImPopSelectActivity.class);
		startActivityForResult(intent, 1);
	}
	

	private void initSpinners() {
		
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		// Person types come from the type list cached in DataMgr: each entry's remark becomes the
		// shown text and its column value becomes the submitted value.
		List<IMPopuDetailResp.typeDC> rl_list = DataMgr.getInstance().getTypeDC();
		
		for(IMPopuDetailResp.typeDC s : rl_list){
			SpinnerItem item0 = new SpinnerItem();
			item0.setText(s.getCOLUMN_VALUE_REMARK());
			item0.setValue(s.getCOLUMN_VALUE());
			items.add(item0);
		}
		// The second argument is passed as true; the items themselves appear in list order.
		mitypeSpinner.populate(items, true);
		
		// 是否流浪
		wanderingSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		@SuppressWarnings("unchecked")
		Map<String, String> result = null;
		if (1 == requestCode) {
			// Expects the extras to hold a Map<String, String> under "map", keyed by column names
			// such as I_NAME and CI_RS_ID.
			if (null != data && data.getExtras().containsKey("map")) {
				result = (Map<String, String>) data.getExtras().get("map");
				nameEdit.setText(result.get("I_NAME"));
				identityCardEdit.setText(result.get("I_IDENTITY_CARD"));
				subdistrictId = result.get("SUBDISTRICTID");
				// This is the id that the existence check and the submitted params rely on;
				// choosing another person replaces it.
				ciRsId = result.get("CI_RS_ID");
				// When GRID_NAME is empty or missing, the text is reset to "请选择" and the grid
				// value and desc are cleared.
				if(!"".equals(StringUtil.nullToEmpty(result.get("GRID_NAME")))){
					gridTree.setText(result.get("GRID_NAME"));
					gridTree.setValue(StringUtil.nullToEmpty(result.get("GRID_ID")));
					gridTree.setDesc(StringUtil.nullToEmpty(result.get("ORG_CODE")));
				}else{
					gridTree.setText("请选择");
					gridTree.setValue("");
					gridTree.setDesc("");
				}
			}
		}
	}

}
