/*
 * A form screen for adding a person record. Tapping the name or ID-card field opens
 * ImPopSelectActivity, and its result fills the name, ID card, grid, gridId and ciRsId. The
 * footer's right button then checks required fields, length limits, spinner choices, the assist
 * year and the visit cycle, and copies every widget value into the shared params map. It then
 * calls checkReleaseJxExists, and calls addReleaseJx only if the person does not exist. After a
 * successful add it flags the list for refresh through DataMgr and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.api2.RequestApi;
import cn.welravia.common_base.util.ParseUtil;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseJxAddActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Reused on every submit tap, so values from an earlier attempt stay in the map unless they
	 * are overwritten or removed, as assistYear is below.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Set only in onActivityResult from the SUBDISTRICTID key, so it stays null until a person is
	 * picked; it is sent as the grid when gridSelected is false.
	 */
	private String gridId;// 网格id
	/**
	 * Set only from the selector result (CI_RS_ID); null until then, and HashMap accepts that null
	 * as a value for the ciRsId key.
	 */
	private String ciRsId;// 人员信息标识

	private EditText idCardEdit; // 身份证
	private EditText nameEdit; // 姓名
	private ExpendSelectTree gridTree; // 管辖网格

	/**
	 * Becomes true inside the tree loader as soon as any grid row is parsed, not when a node is
	 * chosen, so after the tree has loaded once the tree's value wins over gridId.
	 */
	private boolean gridSelected;// 是否变更过管辖网格

	private ExpandEditText sentenceNoEdit; // 判决书号
	private ExpandEditText helpersEdit; // 矫正小组帮教人员
	private ExpandEditText noPlacementReasonEdit; // 未安置原因
	private ExpandEditText recentDescrEdit; // 近况描述
	private ExpandEditText rewardPunishmentEdit; // 奖惩描述

	private ExpandSpinner recidivismSpinner; // 是否累犯
	private ExpandSpinner economicStatusSpinner; // 家庭经济状况
	private ExpandEditText originalOccupationEdit; //原职业
	private ExpandEditText curOccupationEdit; //现职业
	private ExpandDatePicker sentenceDatePicker; // 刑罚日期
	private ExpandDatePicker teachDatePicker; // 上次矫治日期
	private ExpandDatePicker placementDatePicker; // 安置日期
	private ExpandDatePicker admonishEndDatePicker; // 签责到期日期
	private ExpandDatePicker nextVisitDatePicker; //下次回访日期
	private ExpandEditText visitCycleEdit;//走访周期
    private ExpandEditText wentEdit;//去向

	private ExpandSpinner placementJobsSpinner; // 安置就业情况
	private ExpandEditText accusationEdit; // 原判决罪名
	private ExpandEditText placementSituationEdit; // 安置情况
	private ExpandEditText alimonyEdit; // 生活费发放情况
	private ExpandEditText assistYearEdit; // 帮扶年份
	private ExpandDialogSpinner helpPeopleSpinner; // 是否帮扶人员

	/**
	 * Created anew on each submit and reused by the exists-check callback to send the add request.
	 */
	private RequestApi submitter;

	@Override
	protected int getLayoutId() {
		return R.layout.impopulation_release_jx_detail_edit;
	}

	/**
	 * Binds every form widget by its view tag or id, fills the spinners, and wires the submit
	 * button, the selector launch and the grid tree loader.
	 */
	@Override
	protected void initViews() {
		BaseTitleView title = (BaseTitleView) this.findViewById(R.id.title);
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("刑释人员新增");

		DetailFooterView foot = (DetailFooterView) this.findViewById(R.id.foot);
		foot.setLeftButtonVisibility(View.GONE);
		foot.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The required checks are nested, so only the first missing item is reported, in
				// the order name, grid, ID card; their else branches at the bottom show the
				// matching warning.
				if (null != nameEdit.getText() && nameEdit.getText().length() > 0 && !"".equals(nameEdit.getText().toString())) {

					if (null != gridTree.getValue() && !"".equals(gridTree.getValue())) {
						// After the ID card passes, each optional text field is checked against
						// its length limit, and each check returns on the first failure. For
						// example, a 31-character original occupation stops at the first check,
						// and 128 characters of recent description still pass.
						if (null != idCardEdit.getText() && idCardEdit.getText().length() > 0 && !"".equals(idCardEdit.getText().toString())) {

							// 必填判断完毕，进行新增

							if (!"".equals(originalOccupationEdit.getValue()) && 30 < originalOccupationEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "原职业超过30个字符");
								return;
							}

							if (!"".equals(curOccupationEdit.getValue()) && 30 < curOccupationEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "现职业超过30个字符");
								return;
							}

							if (!"".equals(recentDescrEdit.getValue()) && 128 < recentDescrEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "近况描述超过128个字符");
								return;
							}

							if (!"".equals(rewardPunishmentEdit.getValue()) && 128 < rewardPunishmentEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "奖惩描述超过128个字符");
								return;
							}

							if (!"".equals(wentEdit.getValue()) && 64 < wentEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
								return;
							}

							if (!"".equals(accusationEdit.getValue()) && 30 < accusationEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "原判决罪名超过30个字符");
								return;
							}

							if (!"".equals(placementSituationEdit.getValue()) && 128 < placementSituationEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "安置情况超过128个字符");
								return;
							}

							if (!"".equals(alimonyEdit.getValue()) && 128 < alimonyEdit.getValue().length()){
								TipsToast.showShortWarning(mContext, "生活费发放情况超过128个字符");
								return;
							}

							// initSpinners preselects defaults for these three spinners, so these
							// warnings only fire if a selection yields an empty value.
							if(TextUtils.isEmpty(recidivismSpinner.getSelectedItemValue())){
								TipsToast.showShortWarning(mContext, "请选择是否累犯");
								return;
							}

							if(TextUtils.isEmpty(economicStatusSpinner.getSelectedItemValue())){
								TipsToast.showShortWarning(mContext, "请选择家庭经济状况");
								return;
							}

							if(TextUtils.isEmpty(placementJobsSpinner.getSelectedItemValue())){
								TipsToast.showShortWarning(mContext, "请选择安置就业情况");
								return;
							}

							// validateAssistYear shows its own warning, so the caller only has to
							// return.
							if(!validateAssistYear()) {
								return;
							}

							// An empty cycle is allowed. "abc" or "12.5" make Integer.valueOf
							// throw, which is caught and reported as a wrong entry, and "1000" is
							// rejected as larger than 999.
							if(!"".equals(visitCycleEdit.getValue().trim())){
								try{
									int visitCycleTemp = Integer.valueOf(visitCycleEdit.getValue().trim());
									if(visitCycleTemp > 999){
										TipsToast.showShortWarning(mContext, "走访周期不能大于999");
										return;
									}
								}catch(Exception e){
									e.printStackTrace();
									TipsToast.showShortWarning(mContext, "走访周期输入错误");
									return;
								}
							}

							// 必要参数都存在 去重验证
							String gridId1 = gridTree.getValue();
							// gridSelected picks between the tree's current value and the gridId
							// that came from the selected person.
							if (gridSelected) {
								// 变更过管辖网格
								params.put("gridId", gridId1);
							} else {
								// 未变更过管辖网格 使用原管辖网格
								params.put("gridId", gridId);
							}

							// The remaining keys mostly equal the tags the widgets were found by
							// in initViews (e.g. "sentenceNo", "curOccupatior"), so a tag and its
							// key are kept in step by hand.
							params.put("ciRsId", ciRsId);
							params.put("idcard", idCardEdit.getText().toString());
							params.put("gridName", gridTree.getText());
							params.put("sentenceNo", sentenceNoEdit.getValue());
							params.put("helpers", helpersEdit.getValue());
							params.put("noPlacementReason", noPlacementReasonEdit.getValue());
							params.put("recentDescr", recentDescrEdit.getValue());
							params.put("rewardPunishment", rewardPunishmentEdit.getValue());
							params.put("isRecidivism", recidivismSpinner.getSelectedItemValue());
							params.put("economicStatus", economicStatusSpinner.getSelectedItemValue());
							params.put("curOccupatior", curOccupationEdit.getValue());
							params.put("originalOccupatior", originalOccupationEdit.getValue());
							params.put("sentenceDateStr", sentenceDatePicker.getDate());
							params.put("teachDateStr", teachDatePicker.getDate());
							params.put("placementDateStr", placementDatePicker.getDate());
							params.put("admonishEndDate", admonishEndDatePicker.getDate());
							params.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
							params.put("visitArrange.cycle", visitCycleEdit.getValue());
							params.put("went", wentEdit.getValue());
							params.put("placementJobs", placementJobsSpinner.getSelectedItemValue());
							params.put("accusation", accusationEdit.getValue());
							params.put("placementSituation", placementSituationEdit.getValue());
							params.put("alimony", alimonyEdit.getValue());
							params.put("isHelpPeople", helpPeopleSpinner.getSelectedItemValue());

							// Only sent while the field is shown. Removing it keeps a value from
							// an earlier submit out of the map when the field has since been
							// hidden.
							if (assistYearEdit.getVisibility() == View.VISIBLE) {
								params.put("assistYear", assistYearEdit.getValue());
							} else {
								params.remove("assistYear");
							}

							submitter = new RequestApi(mContext);

							// The loading dialog stays up across both requests. Every exit path of
							// both callbacks, success, "exists", parse error and network error,
							// dismisses it.
							DialogHelper.showLoading(mContext);
							submitter.checkReleaseJxExists(params, new ResultCallback() {
								@Override
								public void onSuccess(String result) {

									String isExistsStr = "";
									try {
										JSONObject jsonData = new JSONObject(result);
										JSONObject data = jsonData.getJSONObject("data");
										// getBoolean throws JSONException if "isExists" is missing
										// or not a boolean, which falls to the catch and shows the
										// generic add-error tip.
										isExistsStr = data.getBoolean("isExists") + "";
										// 人员已存在
										if ("true".equals(isExistsStr)) {
											DialogHelper.dismissLoading(mContext);
											TipsToast.showShortWarning(mContext, "人员已存在！");
										} else {
											// The add request is sent with the same params map, so
											// it carries exactly the values that passed the
											// duplicate check.
											submitter.addReleaseJx(params, new ResultCallback() {
												@Override
												public void onSuccess(String result) {
													try {
														JSONObject jsonData = new JSONObject(result);
														JSONObject data = jsonData.getJSONObject("data");
														String resultCode = data.getString("resultCode");
														// getString throws JSONException when "desc" is
														// absent, which routes to the catch below and
														// reports a failed add even if resultCode was
														// present.
														jsonData.getString("desc");
														// Only the string "0" counts as success; any other
														// code shows the generic add-error tip.
														if ("0".equals(resultCode)) {
															DialogHelper.dismissLoading(mContext);
															TipsToast.showShortSuccess(mContext, "新增成功");
															// The refresh flag is set before finish() so the
															// list screen can reload when it is shown again.
															DataMgr.getInstance().setRefreshList(true);
															finish();
														} else {
															DialogHelper.dismissLoading(mContext);
															TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
														}
													} catch (JSONException e) {
														e.printStackTrace();
														DialogHelper.dismissLoading(mContext);
														TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
													}
												}

												@Override
												public void onError(RequestError error) {
													DialogHelper.dismissLoading(mContext);
													// The add's network error shows the error's own
													// text, while the exists-check failure below shows
													// the generic tip.
													TipsToast.showShortError(mContext, error.toString());
												}
											});
										}
									} catch (JSONException e) {
										TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
										DialogHelper.dismissLoading(mContext);
									}
								}

								@Override
								public void onError(RequestError error) {
									TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
									DialogHelper.dismissLoading(mContext);
								}
							});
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

		// Widgets are looked up by tag from the window's root view, not by id, so each tag in the
		// layout must match the string used here exactly.
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("gridId"); // 管辖网格
		gridTree.setEnable(false);

		sentenceNoEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("sentenceNo"); // 判决书号

		helpersEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("helpers"); // 矫正小组帮教人员

		noPlacementReasonEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("noPlacementReason"); // 未安置原因

		recentDescrEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("recentDescr"); // 近况描述

		rewardPunishmentEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("rewardPunishment"); // 奖惩描述

		sentenceDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("sentenceDateStr"); // 刑罚日期

		teachDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("teachDateStr"); // 上次矫治日期

		placementDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("placementDateStr"); // 安置日期

		recidivismSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("isRecidivism"); // 是否累犯

		economicStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("economicStatus"); // 家庭经济状况
		originalOccupationEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("originalOccupatior");//原职业

		curOccupationEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("curOccupatior");//现职业

		admonishEndDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("admonishEndDate"); // 签责到期时间

		nextVisitDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.nextTimeStr"); // 下次回访日期

		visitCycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("visitArrange.cycle"); // 走访周期

		wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("went"); // 人员去向

		placementJobsSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("placementJobs"); // 安置就业情况

		accusationEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("accusation"); // 原判决罪名

		placementSituationEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("placementSituation"); // 安置情况

		alimonyEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("alimony"); // 生活费发放情况

		// These two widgets are found by resource id instead of by tag, and their values are read
		// through different calls (getSelectedItemValue and getVisibility).
		helpPeopleSpinner = (ExpandDialogSpinner) findViewById(R.id.isHelpPeople);

		assistYearEdit = (ExpandEditText) findViewById(R.id.assistYear);

		// Must run after all four spinner fields above are assigned, because initSpinners uses
		// them directly.
		initSpinners();

		// Both the ID-card and the name field use the activity itself as their click listener, so
		// tapping either opens the person selector.
		idCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");// 身份证
		idCardEdit.setOnClickListener(this);

		nameEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");// 姓名

		nameEdit.setOnClickListener(this);

		// A null parentNode loads the root level with queryGridList(0, null, …). Otherwise the
		// parent's flag (its gridId) is sent as the condition for queryGridList(1, …) to load its
		// children.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parentNode) {
				List<JSONObject> jsonObjects = null;
				if (parentNode == null) {
					// 加载ROOT入口
					jsonObjects = NetGridChooser.queryGridList(0, null, context);
				} else {
					// 加载下一级入口
					String parentFlag = parentNode.getValue().getFlag();
					JSONObject condition = new JSONObject();
					try {
						condition.put("gridId", parentFlag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonObjects = NetGridChooser.queryGridList(1, condition, context);
				}
				// Each returned row becomes one node. If a key is missing, the exception is logged
				// and the node is still added with only the fields set before the failure.
				final List<TreeMetadata> ret = new ArrayList<TreeMetadata>();
				if (jsonObjects != null) {
					for (JSONObject jsonObject : jsonObjects) {
						TreeMetadata treeMetadata = new TreeMetadata();
						try {
							treeMetadata.setFlag(jsonObject.getString("gridId"));
							treeMetadata.setLeaf(jsonObject
									.getBoolean("isLeaf"));
							treeMetadata.setText(jsonObject
									.getString("gridName"));// 展示的网格名称
							treeMetadata
									.setDesc(jsonObject.getString("gridCode"));
							treeMetadata.setInfoOrgId(jsonObject
									.getString("infoOrgId"));
							treeMetadata.setInfoOrgCode(jsonObject
									.getString("infoOrgCode"));
							gridSelected = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ret.add(treeMetadata);
					}
				}
				return ret;
			}
		});
	}

	/**
	 * Empty input passes. Otherwise only digits and commas are allowed, and each year must be
	 * between 1900 and the current calendar year. "2019" passes, while "1899" and any year after
	 * the current one fail. "2019," fails because split drops the trailing empty part, leaving one
	 * element while a comma is present. "," splits to zero elements. In a list such as
	 * "2018,2019", each part must be exactly four characters, so ",2019" and "2018,,2019" fail on
	 * their empty part.
	 */
	private boolean validateAssistYear() {
		String assistYear = assistYearEdit.getValue();
		if (!"".equals(assistYear)) {
			if (Pattern.matches("^[0-9,]+$", assistYear)) {
				Calendar calendar = Calendar.getInstance();
				int syear = calendar.get(Calendar.YEAR);
				String[] assistYearArray = assistYear.split(",");
				if (0 == assistYearArray.length) {
					TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
					return false;
				} else if (1 == assistYearArray.length && assistYear.contains(",")) {
					TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
					return false;
				} else {
					if (1 == assistYearArray.length) {
						// A single year is parsed with a default of 0, so an unparsable value such
						// as a very long digit run fails the range check instead of throwing.
						int singleYear = ParseUtil.parseInt(assistYearArray[0], 0);
						if (singleYear >= 1900 && singleYear <= syear) {
							return true;
						}else{
							TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
							return false;
						}
					}else {
						for (int i=0; i<assistYearArray.length; i++) {
							if (assistYearArray[i].length() != 4) {
								TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
								return false;
							}
							// Integer.valueOf cannot throw here because the length check above has
							// already limited each part to four digits.
							if (Integer.valueOf(assistYearArray[i]) < 1900 || Integer.valueOf(assistYearArray[i]) > syear) {
								TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
								return false;
							}
						}
					}
					return true;
				}
			} else {
				TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
				return false;
			}
		}
		return true;
	}

	/**
	 * Only when the "isCity" extra equals "yes" does the help-people spinner toggle the
	 * assist-year field. After each click, the field is shown if the spinner text is "是" and
	 * hidden otherwise. For any other value the spinner is made unclickable and given a hint
	 * instead.
	 */
	@Override
	protected void initData() {
		if (getIntent().getStringExtra("isCity") != null && "yes".equals(getIntent().getStringExtra("isCity"))) {
			helpPeopleSpinner.setAfterClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("是".equals(helpPeopleSpinner.getText())) {
						assistYearEdit.setVisibility(View.VISIBLE);
					} else {
						assistYearEdit.setVisibility(View.GONE);
					}
				}
			});
		} else {
			helpPeopleSpinner.setClickable(false);
			helpPeopleSpinner.setTextViewHint("非市级账号");
		}
	}

	/**
	 * Preselects defaults so the submit's empty-selection checks pass without user input: "一般" for
	 * economic status, "其他" for placement jobs, "否" for recidivism.
	 */
	private void initSpinners() {
		economicStatusSpinner.setItems(DataManager.getInstance().getEconomicStatus(),
				true);

		economicStatusSpinner.setSelectedByText("一般");

		placementJobsSpinner.setItems(DataManager.getInstance().getPlacementJobs(),
				true);

		placementJobsSpinner.setSelectedByText("其他");

		recidivismSpinner
				.setItems(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no),
						true);

		recidivismSpinner.setSelectedByText("否");

        // The help-people spinner gets the same yes/no items but no preselected value.
        helpPeopleSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no));
	}

	/**
	 * Shared by the name and ID-card fields; request code 1 is the one onActivityResult handles.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ImPopSelectActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Reads the selected person from the Map stored under the "map" extra. Results for other
	 * request codes and results without that extra are ignored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			if (data != null
					&& data.getExtras().containsKey("map")) {
				Map<String, String> temp = (Map<String, String>) data
						.getExtras().get("map");
				nameEdit.setText(temp.get("I_NAME"));
				idCardEdit.setText(temp.get("I_IDENTITY_CARD"));
				// gridId and ciRsId come from this result and are used later by the submit
				// handler.
				gridId = temp.get("SUBDISTRICTID");
				ciRsId = temp.get("CI_RS_ID");
				// With no grid name, the placeholder is shown and the tree value is cleared.
				if("".equals(StringUtil.nullToEmpty(temp.get("GRID_NAME")))){
					gridTree.setText("请选择");
					gridTree.setValue("");
				}else{
					// The tree's value is taken from GRID_ID, while gridId above comes from
					// SUBDISTRICTID; which of the two is sent depends on gridSelected.
					gridTree.setText(temp.get("GRID_NAME"));
					gridTree.setValue(StringUtil.nullToEmpty(temp.get("GRID_ID")));
				}

			}
		}
	}

}
