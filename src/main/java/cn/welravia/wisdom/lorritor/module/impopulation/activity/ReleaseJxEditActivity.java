/*
 * Edits a released-prisoner record by binding form widgets, prefilling them from the map passed in
 * the intent, checking the input and submitting it as a form. initComponents finds most widgets by
 * tag under the window's root view, fills the dictionary spinners and attaches a lazy grid tree
 * loader. initData then reads the map from the intent extra "data" and, in a runnable posted to
 * the title view, copies each entry into its widget, so it depends on the fields initComponents
 * has set. The footer's right button runs the checks in order and stops at the first failure, then
 * fills submitParams and calls submitForm26. A result code of "0" inside the response's data
 * object returns to ReleaseListActivity and sets the list refresh flag; any other code shows the
 * response's desc.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import cn.welravia.common_base.util.ParseUtil;

import net.RequestError;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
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
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api2.RequestApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刑释人员修改页面
 */
public class ReleaseJxEditActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout popuNameLayout;
	private EditText idCardInput;

	/**
	 * Each of these must have a selected value before a save goes out; their items come from
	 * DataManager lists or the yes/no string array.
	 */
	private ExpandSpinner recidivismSpinner,
			economicStatusSpinner, placementJobsSpinner;
	private ExpandEditText identityCardText;
	/**
	 * Record map from the intent extra "data"; initData casts every value it reads to String.
	 */
	private Map<String, Object> intentData;

	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_release_jx_detail_edit;
	}

	private ExpandRequiredText requiredFlagText;
	private ExpandEditText sentenceNoText, helpersText,
	noPlacementReasonText, recentDescrText, rewardPunishmentText,
	originalOccupationText, currentOccupationText;
	private ExpandDatePicker placementDatePicker,
	sentenceDatePicker, teachDatePicker, nextVisitDatePicker,
	admonishEndDatePicker;
	private ExpendSelectTree gridTree;
	private ExpandEditText visitCycleText, wentText;
	private ExpandEditText accusationText, placementSituationText, alimonyText;
	private ExpandDialogSpinner helpPeopleSpinner;
	private ExpandEditText assistYearText;
	/**
	 * A new instance is created on each save tap, replacing the previous one.
	 */
	private RequestApi saveRequest;
	/**
	 * Copied from the intent map in the posted runnable, with an empty string when the key is
	 * absent; gridId is submitted only while the tree has not loaded any nodes.
	 */
	private String gridId, ciRsId,releasedId;
	/**
	 * Set to true by loadNodes once all fields of one fetched grid node parse; it decides which
	 * grid id the save sends.
	 */
	private boolean gridLoaded;
	/**
	 * Reused across save taps; each tap writes the same keys again, so values from the previous
	 * attempt are overwritten rather than kept.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		this.titleView = (BaseTitleView) this.findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("刑释人员修改");
		final DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);
		footer.setLeftButtonVisibility(View.GONE);

		footer.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grid text counts as empty when it is null, zero-length or the placeholder
				// "请选择", which initData shows when the intent carries no usable grid name.
				if (gridTree.getText() == null || gridTree.getText().length() <= 0 || "" == gridTree.getText() || "请选择".equals(gridTree.getText())) {
					TipsToast.showShortWarning(mContext, "网格不能为空");
					return;
				}

				//非空校验
				if ("".equals(identityCardText.getValue().trim())) {
					TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
					return;
				}

				// Each length limit applies only to a non-empty field and counts String.length()
				// units; for example, 31 characters in the original occupation field stop the
				// save, and 30 pass.
				if (!"".equals(originalOccupationText.getValue()) && originalOccupationText.getValue().length() > 30) {
					TipsToast.showShortWarning(mContext, "原职业超过30个字符");
					return;
				}

				if (!"".equals(currentOccupationText.getValue())
						&& currentOccupationText.getValue().length() > 30) {
					TipsToast.showShortWarning(mContext, "现职业超过30个字符");
					return;
				}

				if (!"".equals(recentDescrText.getValue())
						&& recentDescrText.getValue().length() > 128) {
					TipsToast.showShortWarning(mContext, "近况描述超过128个字符");
					return;
				}
				
				if (!"".equals(rewardPunishmentText.getValue())
						&& rewardPunishmentText.getValue().length() > 128) {
					TipsToast.showShortWarning(mContext, "奖惩描述超过128个字符");
					return;
				}
				
				if (!"".equals(wentText.getValue())
						&& wentText.getValue().length() > 64) {
					TipsToast.showShortWarning(mContext, "人员去向超过64个字符");
					return;
				}

				if (!"".equals(accusationText.getValue())
						&& accusationText.getValue().length() > 30) {
					TipsToast.showShortWarning(mContext, "原判决罪名超过30个字符");
					return;
				}
				if (!"".equals(placementSituationText.getValue())
						&& placementSituationText.getValue().length() > 128) {
					TipsToast.showShortWarning(mContext, "安置情况超过128个字符");
					return;
				}
				if (!"".equals(alimonyText.getValue())
						&& alimonyText.getValue().length() > 128) {

					TipsToast.showShortWarning(mContext, "生活费发放情况超过128个字符");
					return;
				}

				// The spinners are checked by their stored value, not their shown text, so a
				// spinner with no selection fails here.
				if (TextUtils.isEmpty(recidivismSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(mContext, "请选择是否累犯");
					return;
				}
				if (TextUtils.isEmpty(economicStatusSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(mContext, "请选择家庭经济状况");
					return;
				}
				if (TextUtils.isEmpty(placementJobsSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(mContext, "请选择安置就业情况");
					return;
				}
				// Runs whether or not the assist year field is visible; an empty value passes.
				if(!validateAssistYear()) {
					return;
				}
	
				// Optional field: a non-numeric entry such as "12a" makes Integer.valueOf throw,
				// which is caught and reported, and "1000" is rejected by the upper bound.
				if(!"".equals(visitCycleText.getValue().trim())){
					try {
						if (Integer.valueOf(visitCycleText.getValue().trim())>999) {
							TipsToast.showShortWarning(mContext, "走访周期不能大于999");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortWarning(mContext, "走访周期输入错误");
						return;
					}
				}

				// This local shadows the field, which is why the field is reached below as
				// ReleaseJxEditActivity.this.gridId.
				String gridId = gridTree.getValue();
				// initData sets the tree's value to the grid name, so until the tree has loaded
				// nodes the id taken from the intent is sent instead of the tree value.
				if (gridLoaded) {
					submitParams.put("gridId", gridId);
				} else {
					submitParams.put("gridId",
							ReleaseJxEditActivity.this.gridId);
				}
				submitParams.put("ciRsId", ReleaseJxEditActivity.this.ciRsId);
				// idcard is read from identityCardText, which initData fills and which is the
				// field checked above, not from the hidden I_IDENTITY_CARD input.
				submitParams.put("idcard", identityCardText.getValue());
				submitParams.put("gridName", gridTree.getText());
				submitParams.put("releasedId", ReleaseJxEditActivity.this.releasedId);
				submitParams.put("sentenceNo", sentenceNoText.getValue());
				submitParams.put("helpers", helpersText.getValue());
				submitParams.put("noPlacementReason", noPlacementReasonText.getValue());
				submitParams.put("recentDescr", recentDescrText.getValue());
				submitParams.put("rewardPunishment", rewardPunishmentText.getValue());
				submitParams.put("isRecidivism", recidivismSpinner.getSelectedItemValue());
				submitParams.put("economicStatus", economicStatusSpinner.getSelectedItemValue());
				// Each key is the same string as the tag used to find its widget in
				// initComponents.
				submitParams.put("curOccupatior", currentOccupationText.getValue());
				submitParams.put("originalOccupatior", originalOccupationText.getValue());
				submitParams.put("placementDateStr", placementDatePicker.getDate());
				submitParams.put("sentenceDateStr", sentenceDatePicker.getDate());
				submitParams.put("teachDateStr", teachDatePicker.getDate());
				submitParams.put("placementDateStr", placementDatePicker.getDate());
				
				submitParams.put("admonishEndDate", admonishEndDatePicker.getDate());
				// The dotted keys are sent exactly as written and match their widgets' tags.
				submitParams.put("visitArrange.nextTimeStr",nextVisitDatePicker.getDate());
				submitParams.put("visitArrange.cycle", visitCycleText.getValue());
				submitParams.put("went", wentText.getValue());
				
				submitParams.put("placementJobs", placementJobsSpinner.getSelectedItemValue());
				
				submitParams.put("accusation", accusationText.getValue());
				submitParams.put("placementSituation",placementSituationText.getValue());
				submitParams.put("alimony", alimonyText.getValue());
				submitParams.put("isHelpPeople", helpPeopleSpinner.getSelectedItemValue());
				submitParams.put("assistYear", assistYearText.getValue());
				
				// The loading dialog shown here is dismissed on every path in the callback:
				// success, a non-zero code, a JSON error and a request error.
				saveRequest = new RequestApi(mContext);
				DialogHelper.showLoading(mContext);

				saveRequest.submitForm26(submitParams,
						new ResultCallback() {
					@Override
					public void onSuccess(String res) {
						try {
							// Expects a resultCode string inside a "data" object; a missing key
							// throws JSONException and is reported with the generic save error.
							JSONObject json = new JSONObject(res);
							JSONObject data = json.getJSONObject("data");
							String resultCode = data.getString("resultCode");
							if ("0".equals(resultCode)) {
								TipsToast.showShortSuccess(mContext, "修改成功");
								DialogHelper.dismissLoading(mContext);
								// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
								// ReleaseListActivity instance in the task, and finish() closes
								// this screen as well.
								Intent intent = new Intent(mContext, ReleaseListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								// Sets the refresh flag on the DataMgr singleton before this
								// screen finishes.
								DataMgr.getInstance().setRefreshList(
										true);
								finish();
							} else {
								// desc is read from the top level of the response, not from the
								// data object.
								String desc = json.getString("desc");
								TipsToast.showShortWarning(mContext, desc);
								DialogHelper.dismissLoading(mContext);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							TipsToast.showShortError(mContext,
									getResources().getString(
											R.string.text_save_error_tip));
							DialogHelper.dismissLoading(mContext);
						}

					}

					@Override
					public void onError(RequestError error) {
						TipsToast.showShortError(mContext,
								getResources().getString(
										R.string.text_save_error_tip));
						DialogHelper.dismissLoading(mContext);

					}
				});
			}

		});

		popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		popuNameLayout.setVisibility(View.GONE);
		// Widgets are found by tag from the root view; findViewWithTag returns null for an absent
		// tag, and the call right after it would then throw.
		gridTree = (ExpendSelectTree) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"gridId");
		// The grid tree is disabled, so the grid normally stays as prefilled from the intent.
		gridTree.setEnable(false);

		sentenceNoText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"sentenceNo");
		helpersText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"helpers");
		noPlacementReasonText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView()
				.findViewWithTag("noPlacementReason");
		recentDescrText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"recentDescr");
		rewardPunishmentText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView()
				.findViewWithTag("rewardPunishment");

		placementDatePicker = (ExpandDatePicker) (findViewById(android.R.id.content)).getRootView()
				.findViewWithTag("placementDateStr");
		recidivismSpinner = (ExpandSpinner) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"isRecidivism");
		economicStatusSpinner = (ExpandSpinner) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"economicStatus");

		originalOccupationText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"originalOccupatior");
		currentOccupationText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"curOccupatior");

		sentenceDatePicker = (ExpandDatePicker) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"sentenceDateStr");
		teachDatePicker = (ExpandDatePicker) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"teachDateStr");
		admonishEndDatePicker = (ExpandDatePicker)(findViewById(android.R.id.content)).getRootView().findViewWithTag(
		"admonishEndDate");
		nextVisitDatePicker = (ExpandDatePicker)(findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"visitArrange.nextTimeStr");
		visitCycleText = (ExpandEditText)(findViewById(android.R.id.content)).getRootView().findViewWithTag(
		"visitArrange.cycle");
		wentText = (ExpandEditText)(findViewById(android.R.id.content)).getRootView().findViewWithTag(
		"went");

		placementJobsSpinner = (ExpandSpinner) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"placementJobs");

		accusationText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"accusation");
		placementSituationText = (ExpandEditText) (findViewById(android.R.id.content))
				.getRootView().findViewWithTag("placementSituation");
		alimonyText = (ExpandEditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"alimony");
		// These two are found by id rather than by tag.
		helpPeopleSpinner = (ExpandDialogSpinner) this.findViewById(R.id.isHelpPeople);
		assistYearText = (ExpandEditText) this.findViewById(R.id.assistYear);
		// Must run after the spinners above have been looked up, since it fills them.
		initSpinners();

		requiredFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
		// The required marker, the raw identity card input and the identityCard field are hidden;
		// identityCard still holds the prefilled value that the save checks and submits.
		requiredFlagText.setVisibility(View.GONE);
		idCardInput = (EditText) (findViewById(android.R.id.content)).getRootView().findViewWithTag(
				"I_IDENTITY_CARD");
		idCardInput.setVisibility(View.GONE);
		identityCardText = (ExpandEditText) (findViewById(android.R.id.content))
				.getRootView().findViewWithTag("identityCard");
		identityCardText.setVisibility(View.GONE);
		gridTree.setAdapter(
				new TreeSelectDialog.TreeDataLoader(ReleaseJxEditActivity.this) {
					@Override
					public List<TreeMetadata> loadNodes(TreeNode parentNode) {
						List<JSONObject> result = null;
						if (parentNode == null) {
							result = NetGridChooser.fetchGrids(0, null, context);
						} else {
							String parentId = parentNode.getValue()
									.getFlag();
							JSONObject reqParams = new JSONObject();
							try {
								reqParams.put("gridId", parentId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							result = NetGridChooser.fetchGrids(1, reqParams, context);
						}

						List<TreeMetadata> ret = new ArrayList<TreeMetadata>();
						if (result != null) {
							for (JSONObject data : result) {
								TreeMetadata node = new TreeMetadata();
								// On a JSON error the node is still added, carrying whatever
								// fields were set before the failing key.
								try {
									node.setFlag(data.getString("gridId"));
									node.setLeaf(data.getBoolean("isLeaf"));
									node.setText(data.getString("gridName"));
									node.setDesc(data.getString("gridCode"));
									node.setInfoOrgId(data.getString("infoOrgId"));
									node.setInfoOrgCode(data.getString("infoOrgCode"));
									gridLoaded = true;
								} catch (JSONException e) {
									e.printStackTrace();
								}

								ret.add(node);
							}
						}
						return ret;
					}
				});
	}

	/**
	 * The assist-year spinner uses setSpinnerItem, while the other three use populate.
	 */
	private void initSpinners() {
		economicStatusSpinner.populate(DataManager.getInstance().getEconomicStatus(), true);
		placementJobsSpinner.populate(DataManager.getInstance().getPlacementJobs(), true);
		recidivismSpinner.populate(
				DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no), true);
		helpPeopleSpinner.setSpinnerItem(
				DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no));
		
	}
	/**
	 * Accepts an empty value, one year, or comma-separated four-digit years, each from 1900
	 * through the current year. For example, with a current year of 2024, "2018,2019" passes,
	 * "2030" fails, and "2019," fails.
	 */
	private boolean validateAssistYear() {
		String assistYear = assistYearText.getValue();
		if(!"".equals(assistYear)) {
			
			//验证输入的是数字
			boolean isNumeric = Pattern.matches("^[0-9,]+$", assistYear);
			if(!isNumeric) {
				TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
				return false;
			}
			
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// String.split drops trailing empty strings, so "2019," gives one element and ","
			// gives none; both cases are caught below.
			String[] strs = assistYear.split(",");
			
			if(strs.length == 0) {
				TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
				return false;
			}else if(strs.length == 1) {
				if(assistYear.contains(",")) {
					TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
					return false;
				}
			}
			
			if(strs.length == 1) {
				// The single-year path has no length check, so "02019" parses to 2019 and passes;
				// a -1 result fails the 1900 lower bound.
				int fromYear = ParseUtil.parseInt(strs[0], -1);
				if(fromYear < 1900 || fromYear > year) {
					TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
					return false;
				}
				return true;
			}else {
				for(int i = 0; i < strs.length; i++) {
					// A leading empty element, as in ",2019", fails this length check.
					if(strs[i].length() != 4) {
						TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
						return false;
					}
					
					// Only digits remain after the regex and the split, and the length is exactly
					// 4, so this parse does not throw.
					int fromYear = Integer.valueOf(strs[i]);
					
					if(fromYear < 1900 || fromYear > year) {
						TipsToast.showShortWarning(mContext, "请输入正确的帮扶年份");
						return false;
					}
				}

				return true;
			}
			
			
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// If the "data" extra is missing, intentData is null and the next get throws.
		intentData = (Map<String, Object>) getIntent().getSerializableExtra("data");
		System.out.println("=========================");
		System.out.println(intentData);
		String gridName=(String) intentData.get("gridName");
		// A grid name that is null, blank or the literal text "null" in any letter case counts as
		// absent, and the placeholder is shown instead.
		if(gridName!=null&&gridName.trim().length()!=0&&!gridName.toString().equalsIgnoreCase("null")){
			gridTree.setText(gridName);
		}else {
			gridTree.setText("请选择");
		};
		// The runnable is posted to the main thread's queue, so it runs after initData returns.
		titleView.post(new Runnable() {
			@Override
			public void run() {
				gridId = StringUtil.nullToEmpty((String) intentData
						.get("gridId"));
				ciRsId = StringUtil.nullToEmpty((String) intentData
						.get("ciRsId"));
				releasedId = StringUtil.nullToEmpty((String) intentData
						.get("releasedId"));
				// The tree value is set to the grid name here, which is why the save prefers the
				// intent's gridId while no nodes have loaded.
				gridTree.setValue(StringUtil.nullToEmpty((String) intentData
						.get("gridName")));
				identityCardText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("identityCard")));
				sentenceNoText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("sentenceNo")));
				helpersText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("helpers")));
				noPlacementReasonText.setValue(StringUtil.nullToEmpty((String) intentData
						.get("noPlacementReason")));
				recentDescrText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("recentDescr")));
				rewardPunishmentText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("rewardPunishment")));
				placementDatePicker
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("placementDateStr")));
				// Spinners are matched by their shown text, so the intent map holds labels, while
				// the save sends each spinner's selected value.
				economicStatusSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentData
						.get("economicStatus")));
				originalOccupationText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("originalOccupatior")));
				currentOccupationText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("curOccupatior")));
				recidivismSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentData
						.get("isRecidivism")));
				economicStatusSpinner.setSelectedByText(StringUtil.nullToEmpty((String) intentData
						.get("economicStatus")));
				sentenceDatePicker
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("sentenceDateStr")));
				teachDatePicker.setValue(StringUtil.nullToEmpty((String) intentData
						.get("teachDateStr")));

				admonishEndDatePicker.setValue(StringUtil.nullToEmpty((String) intentData
						.get("admonishEndDate")));
				// The intent key is "nextTimeStr", while the save sends
				// "visitArrange.nextTimeStr".
				nextVisitDatePicker.setValue(StringUtil.nullToEmpty((String) intentData
						.get("nextTimeStr")));
				// A non-empty cycle has its last character dropped before it is shown, so "15X" is
				// shown as "15"; a null or empty cycle leaves the field untouched.
				String cycle = (String)intentData.get("cycle");
				if(!StringUtil.isEmpty(cycle)){
					cycle = cycle.substring(0,cycle.length()-1);
					visitCycleText.setValue(cycle);
				}
				wentText.setValue(StringUtil.nullToEmpty((String) intentData
						.get("went")));
				placementJobsSpinner.setSelectedByText(StringUtil.nullToEmpty((String)intentData
						.get("placementJobs")));
				accusationText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("accusation")));
				placementSituationText.setValue(StringUtil.nullToEmpty((String) intentData
						.get("placementSituation")));
				alimonyText
				.setValue(StringUtil.nullToEmpty((String) intentData
						.get("alimony")));
				// Only when "isCity" is "yes" can the help-people choice be changed; the assist
				// year is prefilled and shown only when isHelpPeople is "1".
				if("yes".equals(StringUtil.nullToEmpty((String) intentData
						.get("isCity")))) {
					if("1".equals(StringUtil.nullToEmpty((String) intentData.get("isHelpPeople")))) {
						helpPeopleSpinner.setSelectedByValue("1");
						assistYearText.setValue(StringUtil.nullToEmpty((String) intentData
								.get("assistYear")));
						assistYearText.setVisibility(View.VISIBLE);
					}
					helpPeopleSpinner.setAfterClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Visibility follows the spinner's shown text: the yes label "是" shows
							// the assist year field, and any other text hides it.
							if("是".equals(helpPeopleSpinner.getText())) {
								assistYearText.setVisibility(View.VISIBLE);
							}else {
								assistYearText.setVisibility(View.GONE);
							}
						}
						
					});
					
				}else {
					// For other accounts the spinner cannot be clicked and shows a hint, and the
					// assist year field keeps its layout default.
					helpPeopleSpinner.setClickable(false);
					helpPeopleSpinner.setTextViewHint("非市级账号");
				}
			}
		});
	}

}
