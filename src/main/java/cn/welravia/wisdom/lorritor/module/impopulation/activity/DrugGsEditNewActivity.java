/*
 * Builds an edit form for a resident's drug-control record. It loads an existing record when the
 * launching intent carries a drId, and saves the form back through RequestApi. initData creates
 * the service and calls loadDetail, which fills the dictionary spinners, the fixed section layouts
 * and three repeatable row lists (seizures, help contacts, associates) from the response. The
 * footer's left button first runs validateForm, which rebuilds submitParams from every section in
 * a fixed order and stops at the first invalid field. It then runs checkAndSubmit, which, when
 * drugId is empty, asks the server whether the resident already has this record before submit
 * posts submitParams. After a successful save the list screen is flagged for refresh and brought
 * back to the top.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogClickListener;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugGsEditNewActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Section headers whose expand image appends a blank row to the matching container layout
	 * below.
	 */
	private BaseMenuView searchMenu;
	private BaseMenuView helpMenu;
	private BaseMenuView friendMenu;
	// expandView
	private ExpandDialogSpinner drugCauseSpinner;
	private ExpandDialogSpinner sourceSpinner;
	private ExpandDialogSpinner infectedAidsSpinner;
	private ExpandDialogSpinner urineResultSpinner;
	private ExpandDialogSpinner crimeHistorySpinner;
	private ExpandDialogSpinner recrimeSpinner;
	private ExpandDialogSpinner resultSpinner;
	private ExpandDialogSpinner addictionSpinner;
	private ExpandDialogSpinner outCauseSpinner;
	private ExpandDialogSpinner controlDescSpinner;

	/**
	 * Containers for the dynamically added rows; validateForm and fillDetailRows treat only
	 * LinearLayout children of these as data rows.
	 */
	private LinearLayout searchLayout;
	private LinearLayout helpLayout;
	private LinearLayout friendLayout;

	/**
	 * Created in initData only if still null; every request in this screen goes through it.
	 */
	private RequestApi drugService;

	/**
	 * Filled from the loaded detail's ciRsId and sent as ciRsId; validateForm refuses to continue
	 * when it ends up empty.
	 */
	private String residentId;
	private String drugId;
	private String gridId;
	private String gridName;

	/**
	 * Rebuilt from scratch by validateForm on every save attempt; fixed fields use their collected
	 * keys, and list rows use indexed keys such as drugSeizedList[0].seizedArea.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	/**
	 * Located by tag inside apLayout and filled by hand in loadDetail, because their values sit in
	 * the nested visitArrange object of the detail rather than at its top level.
	 */
	private ExpandEditText cycleEdit;
	private ExpandDatePicker nextTimePicker;

	private LinearLayout baseLayout;

	/**
	 * Fixed form sections; FormViewHelper reads and writes their fields, and validateForm collects
	 * them in a set order in which later keys overwrite earlier ones.
	 */
	private LinearLayout xdLayout;
	private LinearLayout jdLayout;
	private LinearLayout bfLayout;
	private LinearLayout gkLayout;
	private LinearLayout fzLayout;
	private LinearLayout apLayout;

	private ExpandEditText gridAdminEdit;
	private ExpandEditText gridAdminTelEdit;

	/**
	 * Set from the response's isShowGridAdmin; when true the grid-admin name and phone fields are
	 * made visible, and validateForm checks the phone only while it is visible.
	 */
	boolean gridAdminVisible = false;

	private ExpandEditText recrimeNameEdit;

	/**
	 * assid values of loaded associate rows the user confirmed deleting; validateForm joins them
	 * with commas into delzzAssList.
	 */
	private List<String> deletedFriendIds = new ArrayList<String>();

	@Override
	protected int getLayoutResId() {
		return R.layout.impopulation_drug_gs_detail_edit_new;
	}

	@Override
	protected void initViews() {
		// Rows start with local yes/no defaults here; the server-driven spinners found further
		// down get their items only later, in loadDetail.
		BaseTitleView title = (BaseTitleView) this
				.findViewById(R.id.title);
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("吸毒人员编辑");

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchMenu = (BaseMenuView) findViewById(R.id.searchMenu);
		searchMenu.setExpendImageVisibility(View.VISIBLE);
		// Passing null leaves the new row with its default selections instead of prefilled values.
		searchMenu.setExpendImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addSearchRow(null);
			}
		});

		helpLayout = (LinearLayout) findViewById(R.id.helpLayout);
		helpMenu = (BaseMenuView) findViewById(R.id.helpMenu);
		helpMenu.setExpendImageVisibility(View.VISIBLE);
		helpMenu.setExpendImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addHelpRow(null);
			}
		});

		friendLayout = (LinearLayout) findViewById(R.id.friendLayout);
		friendMenu = (BaseMenuView) findViewById(R.id.friendMenu);
		friendMenu.setExpendImageVisibility(View.VISIBLE);
		friendMenu.setExpendImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriendRow(null);
			}
		});

		// Yes/no and negative/positive spinners use local string arrays and preselect the negative
		// choice, so a new record has a value even if the user never opens them.
		infectedAidsSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.infectedAids);
		infectedAidsSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_yes_and_no));
		infectedAidsSpinner.setSelectedByText("否");

		urineResultSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.urineResult);
		urineResultSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_yin_and_yang));
		urineResultSpinner.setSelectedByText("阴性");

		crimeHistorySpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.isCrimeHistory);
		crimeHistorySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_yes_and_no));
		crimeHistorySpinner.setSelectedByText("否");

		recrimeSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.isRecrime);
		recrimeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_yes_and_no));
		recrimeSpinner.setSelectedByText("否");
		// Runs after each selection: the recrime name field is shown only for the yes answer, and
		// hiding it also blanks it so fzLayout collection does not send a leftover name.
		recrimeSpinner.setAfterClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recrimeSpinner.getValue().equals("是")) {
					recrimeNameEdit.setVisibility(View.VISIBLE);
				} else {
					recrimeNameEdit.setVisibility(View.GONE);
					recrimeNameEdit.setValue("");
				}
			}
		});

		// No items are set here; loadDetail supplies them from the server dictionaries.
		controlDescSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.controlDesc);

		drugCauseSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.drugCause);

		sourceSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.source);

		resultSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.result);

		addictionSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.addiction);

		outCauseSpinner = (ExpandDialogSpinner) this
				.findViewById(R.id.outCause);

		baseLayout = (LinearLayout) findViewById(R.id.llBase);
		xdLayout = (LinearLayout) findViewById(R.id.llXd);
		jdLayout = (LinearLayout) findViewById(R.id.llJd);
		bfLayout = (LinearLayout) findViewById(R.id.llBf);
		gkLayout = (LinearLayout) findViewById(R.id.llGk);
		fzLayout = (LinearLayout) findViewById(R.id.llFz);
		apLayout = (LinearLayout) findViewById(R.id.llAp);

		// Found by tag inside its section, the same tags FormViewHelper uses as value keys.
		recrimeNameEdit = (ExpandEditText) fzLayout
				.findViewWithTag("recrimeName");

		gridAdminEdit = (ExpandEditText) baseLayout.findViewWithTag("gridAdmin");
		gridAdminTelEdit = (ExpandEditText) baseLayout
				.findViewWithTag("gridAdminTel");

		cycleEdit = (ExpandEditText) apLayout
				.findViewWithTag("visitArrange.cycle");
		nextTimePicker = (ExpandDatePicker) apLayout
				.findViewWithTag("visitArrange.nextTimeStr");

		DetailFooterView footer = ((DetailFooterView) findViewById(R.id.foot));
		footer.setRightButtonVisibility(View.GONE);
		// validateForm must run first because it is what fills submitParams; checkAndSubmit only
		// sends what it left there.
		footer.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateForm()) {
					checkAndSubmit();
				}
			}
		});
	}

	/**
	 * Only a new record (empty drugId) needs the duplicate check; an existing record goes straight
	 * to submit.
	 */
	private void checkAndSubmit() {
		if (StringUtil.isEmpty(drugId)) {
			DialogHelper.showLoading(context, "数据提交中...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("ciRsId", residentId);
			drugService.checkResidentExists(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String responseString) {
					// The loading dialog is closed before parsing, so it also disappears when the
					// response cannot be parsed; a JSONException is only printed and nothing is
					// submitted.
					DialogHelper.dismissLoading(context);
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("data");
						// When data.isExists is true the resident already carries this record, so
						// the user is told and no save request is sent.
						if (jsonObject2.getBoolean("isExists")) {
							DialogToastUtil.showToast(context, "选择的居民已经有该类信息标签！");
						} else {
							submit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
			});
		} else {
			submit();
		}
	}

	private void submit() {
		// Re-puts drId only when it is non-empty, replacing the value validateForm stored.
		if (!StringUtil.isEmpty(this.drugId)) {
			this.submitParams.put("drId", drugId);
		}
		DialogHelper.showLoading(context, "数据提交中...");
		drugService.saveDrugInfo(submitParams,
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String responseString) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							JSONObject jsonData = jsonObject
									.getJSONObject("data");
							// desc is taken from the top level and resultCode from data; getString
							// throws when either is missing, which lands in the catch with no
							// message shown.
							String desc = jsonObject.getString("desc");
							String resultCode = jsonData.getString("resultCode");
							// Only resultCode "0" counts as success; any other code shows the
							// server's desc text as an error toast.
							if ("0".equals(resultCode)) {
								TipsToast.showShortSuccess(context, "保存成功");
								// Marks the list for reloading, then CLEAR_TOP returns to the
								// existing list activity and this screen finishes.
								DataMgr.getInstance().setRefreshList(true);
								Intent intent = new Intent(context,
										DrugListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								TipsToast.showShortError(context, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					};
				});
	}

	/**
	 * Accepts both display text and an already coded value: "是" gives "1", "1" gives "1", while
	 * "否", null or an empty string all give "0".
	 */
	private String toYesNoFlag(String val) {
		return "是".equals(val) || "1".equals(val) ? "1" : "0";
	}

	/**
	 * Returns false at the first failed check after showing a message; keys collected before that
	 * point stay in submitParams until the next call clears them.
	 */
	private boolean validateForm() {
		// Clearing first drops indexed keys left from rows removed since the last attempt, e.g. a
		// stale helpInfoList[2].name after a third help row was deleted.
		submitParams.clear();
		submitParams.put("ciRsId", residentId);
		submitParams.put("gridId", gridId);
		submitParams.put("drId", drugId);
		submitParams.put("gridName", gridName);

		Map<String, String> baseMap = FormViewHelper.collectValues(baseLayout);
		submitParams.putAll(baseMap);

		// An empty phone is allowed; a non-empty one is rejected only when it fails all three
		// validators (mobile, phone and landline).
		if (gridAdminTelEdit.getVisibility() == View.VISIBLE) {
			if (!"".equals(gridAdminTelEdit.getValue())
					&& (!ValidateUtil.isMobileNumber(submitParams.get("gridAdminTel")))
					&& (!ValidateUtil.isPhoneNumber(submitParams.get("gridAdminTel")))
					&& (!ValidateUtil.isLandlineNumber(submitParams.get("gridAdminTel")))) {
				DialogToastUtil
						.showToast(context, "网格员联系方式输入异常",
								new Object[] {});
				return false;
			}
		}

		// The counter for the key index is separate from the child index, so skipped
		// non-LinearLayout children leave no gaps: if child 0 were not a row, the rows at children
		// 1 and 2 would still become drugSeizedList[0] and drugSeizedList[1].
		int drugSeizedListCount = searchLayout.getChildCount();
		int realDrugSeizedListCount = 0;
		for (int i = 0; i < drugSeizedListCount; i++) {
			View row = searchLayout.getChildAt(i);
			if (row instanceof LinearLayout) {
				Map<String, String> map = FormViewHelper
						.collectValues((LinearLayout) row);
				// A seizure date is required in every seizure row; the other row fields may be
				// empty.
				if (StringUtil.isEmpty(map.get("seizedDateStr"))) {
					DialogToastUtil.showToast(context, "请选择 查获日期",
							new Object[] {});
					return false;
				}
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].seizedDateStr",
						map.get("seizedDateStr"));
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].disposalDateStr",
						map.get("disposalDateStr"));
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].disposalMeasure",
						map.get("disposalMeasure"));
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].seizedArea",
						map.get("seizedArea"));
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].seizedUnits",
						map.get("seizedUnits"));
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].seizedAddr",
						map.get("seizedAddr"));
				// Both flags go through toYesNoFlag, so the server always receives "1" or "0" for
				// them.
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].isFirst",
						toYesNoFlag(map.get("isFirst")));
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].isRepeat",
						toYesNoFlag(map.get("isRepeat")));
				submitParams.put("drugSeizedList["
						+ realDrugSeizedListCount + "].disposal",
						map.get("disposal"));
				realDrugSeizedListCount++;
			}
		}

		// These sections are collected before the controller checks below, because those checks
		// read submitParams and only see keys gathered so far.
		Map<String, String> xdMap = FormViewHelper.collectValues(xdLayout);
		submitParams.putAll(xdMap);

		Map<String, String> jdMap = FormViewHelper.collectValues(jdLayout);
		submitParams.putAll(jdMap);

		Map<String, String> gkMap = FormViewHelper.collectValues(gkLayout);
		submitParams.putAll(gkMap);

		if (StringUtil.isEmpty(submitParams.get("controllerName"))) {
			DialogToastUtil.showToast(context, "请填写 管控人姓名",
					new Object[] {});
			return false;
		}

		if (StringUtil.isEmpty(submitParams.get("controllerContact"))) {
			DialogToastUtil.showToast(context, "请填写 管控人联系方式",
					new Object[] {});
			return false;
		}

		// The controller contact must pass at least one of the three validators; an empty value
		// was already rejected above.
		if ((!ValidateUtil.isMobileNumber(submitParams.get("controllerContact")))
				&& (!ValidateUtil.isPhoneNumber(submitParams.get("controllerContact")))
				&& (!ValidateUtil.isLandlineNumber(submitParams.get("controllerContact")))) {
			TipsToast.showShortToast(context, "管控人联系方式输入异常");
			return false;
		}

		if (StringUtil.isEmpty(submitParams.get("controlDesc"))) {
			DialogToastUtil.showToast(context, "请填写 管控情况",
					new Object[] {});
			return false;
		}

		// The bf section and the rows after it are collected only once the controller checks have
		// passed.
		Map<String, String> base2Map = FormViewHelper.collectValues(bfLayout);
		submitParams.putAll(base2Map);

		int helpInfoListCount = helpLayout.getChildCount();
		int realHelpInfoListCount = 0;
		for (int i = 0; i < helpInfoListCount; i++) {
			View row = helpLayout.getChildAt(i);
			if (row instanceof LinearLayout) {
				Map<String, String> map = FormViewHelper
						.collectValues((LinearLayout) row);
				// Each help row needs a name and a phone, and the phone must pass one of the three
				// validators; checks run row by row, so the first bad row is reported.
				if (StringUtil.isEmpty(map.get("name"))) {
					DialogToastUtil.showToast(context, "请填写 帮扶信息'姓名'",
							new Object[] {});
					return false;
				} else if (StringUtil.isEmpty(map.get("tel"))) {
					DialogToastUtil.showToast(context, "请填写 帮扶信息'联系方式'",
							new Object[] {});
					return false;
				} else if ((!ValidateUtil.isMobileNumber(map.get("tel")))
						&& (!ValidateUtil.isPhoneNumber(map.get("tel")))
						&& (!ValidateUtil.isLandlineNumber(map.get("tel")))) {
					TipsToast.showShortToast(context, "帮扶信息'联系方式'输入异常");
					return false;
				}
				submitParams.put("helpInfoList["
						+ realHelpInfoListCount + "].name",
						map.get("name"));
				submitParams.put("helpInfoList["
						+ realHelpInfoListCount + "].workunit",
						map.get("workunit"));
				submitParams.put("helpInfoList["
						+ realHelpInfoListCount + "].respType",
						map.get("respType"));
				submitParams.put("helpInfoList["
						+ realHelpInfoListCount + "].post",
						map.get("post"));
				submitParams.put("helpInfoList["
						+ realHelpInfoListCount + "].tel", map.get("tel"));
				realHelpInfoListCount++;
			}
		}

		Map<String, String> base4Map = FormViewHelper.collectValues(fzLayout);
		submitParams.putAll(base4Map);

		int friendInfoListCount = friendLayout.getChildCount();
		int realFriendInfoListCount = 0;
		for (int i = 0; i < friendInfoListCount; i++) {
			View row = friendLayout.getChildAt(i);
			if (row instanceof LinearLayout) {
				Map<String, String> map = FormViewHelper
						.collectValues((LinearLayout) row);
				// Associate rows follow the same rule with sname and tel as the required keys.
				if (StringUtil.isEmpty(map.get("sname"))) {
					DialogToastUtil.showToast(context, "请填写 主要交往对象'姓名'",
							new Object[] {});
					return false;
				} else if (StringUtil.isEmpty(map.get("tel"))) {
					DialogToastUtil.showToast(context, "请填写 主要交往对象'通讯方式'",
							new Object[] {});
					return false;
				} else if ((!ValidateUtil.isMobileNumber(map.get("tel")))
						&& (!ValidateUtil.isPhoneNumber(map.get("tel")))
						&& (!ValidateUtil.isLandlineNumber(map.get("tel")))) {
					TipsToast.showShortToast(context, "主要交往对象'联系方式'输入异常");
					return false;
				}
				// assid is sent as collected from the row, next to the associate's other fields.
				submitParams.put("zzAssList["
						+ realFriendInfoListCount + "].assid",
						map.get("assid"));
				submitParams.put("zzAssList["
						+ realFriendInfoListCount + "].sname",
						map.get("sname"));
				submitParams.put("zzAssList["
						+ realFriendInfoListCount + "].namealias",
						map.get("namealias"));
				submitParams.put("zzAssList["
						+ realFriendInfoListCount + "].sex",
						map.get("sex"));
				submitParams.put("zzAssList["
						+ realFriendInfoListCount + "].strbirthday",
						map.get("strbirthday"));
				submitParams.put("zzAssList["
						+ realFriendInfoListCount + "].addrinfo",
						map.get("addrinfo"));
				submitParams.put("zzAssList["
						+ realFriendInfoListCount + "].tel",
						map.get("tel"));
				realFriendInfoListCount++;
			}
		}
		// Joins the ids without a trailing comma, e.g. ["a","b","c"] becomes "a,b,c"; with no
		// deletions the key is left out entirely.
		if (deletedFriendIds.size() > 0) {
			StringBuffer delzzAssListbBffer = new StringBuffer();
			for (int k = 0; k < deletedFriendIds.size(); k++) {
				if(k == deletedFriendIds.size() - 1){
					delzzAssListbBffer.append(deletedFriendIds.get(k));
				}else{
					delzzAssListbBffer.append(deletedFriendIds.get(k));
					delzzAssListbBffer.append(",");
				}
			}
			submitParams.put("delzzAssList", delzzAssListbBffer.toString());
		}

		// Visit arrangement fields are collected last, so their keys overwrite any earlier key
		// with the same name.
		Map<String, String> apMap = FormViewHelper.collectValues(apLayout);
		submitParams.putAll(apMap);

		// ciRsId is checked only after every section is collected, so a collected field with that
		// key would replace the residentId put at the start.
		if (StringUtil.isEmpty(submitParams.get("ciRsId"))) {
			DialogToastUtil.showToast(context, "请选择 人员", new Object[] {});
			return false;
		}

		return true;
	}

	/**
	 * Without a drId extra loadDetail never runs, so the server dictionaries are not applied and
	 * the row builders read whatever lists DataManager already holds.
	 */
	@Override
	protected void initData() {
		if (null == drugService) {
			drugService = new RequestApi(context);
		}

		Intent intent = getIntent();
		if (intent.getStringExtra("drId") != null) {
			drugId = intent.getStringExtra("drId");
			loadDetail();
		}
	}

	/**
	 * Order matters here: the disposal-measure and gender lists are stored in DataManager before
	 * fillDetailRows builds rows that read them, and spinner items are set before the sections are
	 * filled from detail.
	 */
	private void loadDetail() {
		drugService.requestByDrIdAlt(drugId, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonData = jsonObject.getJSONObject("data");
					// getBoolean throws when isShowGridAdmin is absent; the broad catch below then
					// abandons the rest of the loading.
					gridAdminVisible = jsonData.getBoolean("isShowGridAdmin");

					if (DrugGsEditNewActivity.this.gridAdminVisible) {
						gridAdminEdit.setVisibility(View.VISIBLE);
						gridAdminTelEdit.setVisibility(View.VISIBLE);
					}

					DataManager.getInstance().setDisposalMeasure(
							DictListUtils.parseItemsFromObject(jsonData,
									"disposalMeasureDD"));
					DataManager.getInstance().setGenderDC(
							DictListUtils.parseItemsFromObject(jsonData,
									"genderDD"));
					drugCauseSpinner.setSpinnerItem(DictListUtils
							.parseItemsFromObject(jsonData, "drugCauseDD"));
					sourceSpinner.setSpinnerItem(DictListUtils
							.parseItemsFromObject(jsonData, "sourceDD"));
					resultSpinner.setSpinnerItem(DictListUtils
							.parseItemsFromObject(jsonData, "resultDD"));
					addictionSpinner.setSpinnerItem(DictListUtils
							.parseItemsFromObject(jsonData, "addictionDD"));
					outCauseSpinner.setSpinnerItem(DictListUtils
							.parseItemsFromObject(jsonData, "outCauseDD"));
					controlDescSpinner.setSpinnerItem(DictListUtils
							.parseItemsFromObject(jsonData, "controlDescDD"));

					// residentId and gridId fall back to empty strings when missing, which later
					// fails the ciRsId check in validateForm.
					JSONObject jsonDetail = jsonData.getJSONObject("detail");
					residentId = JsonUtil.getStringOrEmpty(jsonDetail,
							"ciRsId");
					gridId = JsonUtil.getStringOrEmpty(jsonDetail, "gridId");
					FormViewHelper.setValuesFromJson(baseLayout, jsonDetail);
					FormViewHelper.setValuesFromJson(xdLayout, jsonDetail);
					FormViewHelper.setValuesFromJson(jdLayout, jsonDetail);
					FormViewHelper.setValuesFromJson(bfLayout, jsonDetail);
					FormViewHelper.setValuesFromJson(gkLayout, jsonDetail);
					FormViewHelper.setValuesFromJson(fzLayout, jsonDetail);

					// The recrime name field is shown only for the coded value "1", matching the
					// spinner listener in initViews.
					if ("1".equals(JsonUtil.getStringOrEmpty(jsonDetail,
							"isRecrime"))) {
						recrimeNameEdit.setVisibility(View.VISIBLE);
					} else {
						recrimeNameEdit.setVisibility(View.GONE);
					}

					// visitArrange is required: if it is absent, getJSONObject throws, the catch
					// swallows it, and fillDetailRows is never reached, so no rows are loaded.
					JSONObject jsonVisitArrange = jsonDetail
							.getJSONObject("visitArrange");
					cycleEdit.setValue(JsonUtil.getStringOrEmpty(
							jsonVisitArrange, "cycle"));
					nextTimePicker.setValue(JsonUtil.getStringOrEmpty(
							jsonVisitArrange, "nextTimeStr"));

					// Receives the whole data object; fillDetailRows reads detail from it itself.
					fillDetailRows(jsonData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * Each of the three arrays is skipped when absent or null. Otherwise one row is inflated per
	 * element, its spinners get their items, a confirm-before-delete button is attached, the
	 * element's values are applied, and the row is appended. An exception stops the loop, but rows
	 * already added stay on screen.
	 */
	private void fillDetailRows(JSONObject jsonObject) {
		try {
			JSONObject jsonData = jsonObject.getJSONObject("detail");

			if (jsonData != null) {
				if (!jsonData.isNull("drugSeizedList")) {
					JSONArray jsonArray = jsonData
							.getJSONArray("drugSeizedList");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonRowObject = jsonArray
									.getJSONObject(i);
							final LinearLayout row = (LinearLayout) LayoutInflater
									.from(context).inflate(
											R.layout.lx_drug_add_search_layout,
											null);
							// The disposal-measure items come from DataManager, so this depends on
							// loadDetail having stored them first.
							ExpandDialogSpinner disposalMeasureSpinner = (ExpandDialogSpinner) row
									.findViewWithTag("disposalMeasure");
							disposalMeasureSpinner.setSpinnerItem(DataManager
									.getInstance().getDisposalMeasure());
							ExpandDialogSpinner isFirstSpinner = (ExpandDialogSpinner) row
									.findViewWithTag("isFirst");
							isFirstSpinner.setSpinnerItem(DictListUtils
									.loadItemsFromArray(context,
											R.array.array_yes_and_no));
							ExpandDialogSpinner isRepeatSpinner = (ExpandDialogSpinner) row
									.findViewWithTag("isRepeat");
							isRepeatSpinner.setSpinnerItem(DictListUtils
									.loadItemsFromArray(context,
											R.array.array_yes_and_no));

							Button delBt = (Button) row
									.findViewById(R.id.del);
							// The delete button is made visible explicitly for seizure rows; help
							// and associate rows keep the visibility set in their layouts.
							delBt.setVisibility(View.VISIBLE);
							delBt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogHelper.showConfirm(context, "提示",
											"您确定删除选中的信息吗?", "确定", "取消", new DialogClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int whichButton) {
													searchLayout.removeView(row);
												}
											}, null);
								}
							});
							FormViewHelper.setValuesFromJson(row,
									jsonRowObject);
							searchLayout.addView(row);
						}
					}
				}

				if (!jsonData.isNull("helpInfoList")) {
					JSONArray jsonArray = jsonData.getJSONArray("helpInfoList");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonRowObject = jsonArray
									.getJSONObject(i);
							final LinearLayout row = (LinearLayout) LayoutInflater
									.from(context).inflate(
											R.layout.gs_drug_add_help_layout,
											null);

							Button delBt = (Button) row
									.findViewById(R.id.del);
							delBt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogHelper.showConfirm(context, "提示",
											"您确定删除选中的信息吗?", "确定", "取消", new DialogClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int whichButton) {
													helpLayout.removeView(row);
												}
											}, null);
								}
							});

							FormViewHelper.setValuesFromJson(row,
									jsonRowObject);
							helpLayout.addView(row);
						}
					}
				}

				if (!jsonData.isNull("zzAssList")) {
					JSONArray jsonArray = jsonData.getJSONArray("zzAssList");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonRowObject = jsonArray
									.getJSONObject(i);
							final LinearLayout row = (LinearLayout) LayoutInflater
									.from(context).inflate(
											R.layout.gs_drug_add_friend_layout,
											null);
							ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) row
									.findViewById(R.id.sex);
							sexSpinner.setSpinnerItem(DataManager.getInstance()
									.getGenderDC());
							// Kept final so the delete callback can read the id at confirm time;
							// that value is what gets recorded for delzzAssList.
							final ExpandEditText assIdEdit = ((ExpandEditText) row.findViewWithTag("assid")); 
							Button delBt = (Button) row
									.findViewById(R.id.del);
							delBt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogHelper.showConfirm(context, "提示",
											"您确定删除选中的信息吗?", "确定", "取消", new DialogClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int whichButton) {
													// Removes the row and records its assid, so
													// validateForm can ask the server to delete the
													// stored associate as well.
													friendLayout.removeView(row);
													deletedFriendIds.add(assIdEdit.getValue());
												}
											}, null);
								}
							});
							FormViewHelper.setValuesFromJson(row,
									jsonRowObject);
							friendLayout.addView(row);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds a blank seizure row with both flags preset to the negative choice and disposal
	 * measures taken from DataManager; a non-null jsonObject overrides those defaults, and every
	 * caller shown passes null.
	 */
	private void addSearchRow(JSONObject jsonObject) {
		final View row = LayoutInflater.from(context)
				.inflate(R.layout.lx_drug_add_search_layout, null);
		ExpandDialogSpinner isRepeatSpinner = (ExpandDialogSpinner) row
				.findViewById(R.id.isRepeat);
		isRepeatSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_yes_and_no));
		isRepeatSpinner.setSelectedByText("否");
		ExpandDialogSpinner iirstSpinner = (ExpandDialogSpinner) row
				.findViewById(R.id.isFirst);
		iirstSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_yes_and_no));
		iirstSpinner.setSelectedByText("否");
		ExpandDialogSpinner disposalMeasureSpinner = (ExpandDialogSpinner) row
				.findViewById(R.id.disposalMeasure);
		disposalMeasureSpinner.setSpinnerItem(DataManager.getInstance()
				.getDisposalMeasure());

		if (jsonObject != null) {
			FormViewHelper.setValuesFromJson((ViewGroup) row, jsonObject);
		}

		// Deleting asks for confirmation first and only removes the view, since rows added here
		// carry no stored id.
		Button delBt = (Button) row.findViewById(R.id.del);
		delBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showConfirm(context, "提示",
						"您确定删除选中的信息吗?", "确定", "取消", new DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								searchLayout.removeView(row);
							}
						}, null);
			}
		});
		searchLayout.addView(row);
	}

	/**
	 * Makes the help container visible before adding, then appends a help row with a
	 * confirm-before-delete button; any exception is printed and no row is added.
	 */
	private void addHelpRow(JSONObject jsonObject) {

		try {
			helpLayout.setVisibility(View.VISIBLE);
			final View row = LayoutInflater.from(context)
					.inflate(R.layout.gs_drug_add_help_layout, null);
			if (jsonObject != null) {
				FormViewHelper.setValuesFromJson((ViewGroup) row, jsonObject);
			}

			Button delBt = (Button) row.findViewById(R.id.del);
			delBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showConfirm(context, "提示",
							"您确定删除选中的信息吗?", "确定", "取消", new DialogClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									helpLayout.removeView(row);
								}
							}, null);
				}
			});
			helpLayout.addView(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends an associate row whose sex spinner uses the gender list from DataManager with the
	 * male option preselected; removing such a row does not add anything to deletedFriendIds.
	 */
	private void addFriendRow(JSONObject jsonObject) {
		try {
			friendLayout.setVisibility(View.VISIBLE);
			final View row = LayoutInflater.from(context)
					.inflate(R.layout.gs_drug_add_friend_layout, null);
			ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) row
					.findViewById(R.id.sex);
			sexSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
			sexSpinner.setSelectedByText("男");
			if (jsonObject != null) {
				FormViewHelper.setValuesFromJson((ViewGroup) row, jsonObject);
			}
			Button delBt = (Button) row.findViewById(R.id.del);
			delBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showConfirm(context, "提示",
							"您确定删除选中的信息吗?", "确定", "取消", new DialogClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									friendLayout.removeView(row);
								}
							}, null);
				}
			});
			friendLayout.addView(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
