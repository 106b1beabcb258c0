/*
 * Shows a fire safety check record's basic information as a read-only form, fetched from the
 * server by the checkId intent extra. initContent binds the widgets through initCheckViews and
 * initReportCheckViews and creates detailCallback, and loadData then passes that callback to
 * submitCheckId, so initContent must run first or a null callback is sent. The callback reads
 * data.safetyCheckInfo for checkCode and its nested safetyCheckCon for the form. Its
 * routineChecksType decides which of the two layouts is shown, filled and disabled.
 * collectFormData reads the visible layout back into formParams, and a back press cancels the
 * pending request.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基本信息详情
 */
public class JjSubBaseInfoDetailActivity extends BaseDetailActivity {

	// 登记编号
	private ExpandText checkCode;
	// 是否报备
	private ExpandToggleBtn isReport;
	// 是否下达开物证
	private ExpandToggleBtn isGrant;
	// 通知书编号
	private ExpandEditText notificationNum;
	// 处置最晚日期
	private ExpandDatePicker deadlineDate;
	/**
	 * Place of the check; initCheckViews gives it input focus.
	 */
	private ExpandEditText checkPlace;
	// 危险性
	private ExpandSpinner danger;
	// 上级部门
	private ExpandSpinner reportDept;
	// 是否联合检查
	private ExpandToggleBtn isReportCheck;
	// 联合检查上级部门
	private ExpandSpinner reportDeptCheck;
	// 复查情况
	private ExpandSpinner reCheck;
	// 消防安全检查类型
	private ExpandSpinner checkType;

	/**
	 * Only one of these two sections is made visible, chosen by routineChecksType in the response,
	 * and collectFormData reads whichever one is visible.
	 */
	private LinearLayout commonBaseInfoLayout;
	private LinearLayout checkBaseInfoLayout;

	private FireCheckRequests checkTask;
	private String unusedText1;
	private String unusedText2;

	private ExpandSpinner unusedSpinner;

	/**
	 * Filled by putAll and never cleared, so keys from an earlier collectFormData call persist
	 * unless overwritten.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();

	private String checkId;
	private ResultCallback detailCallback = null;

	/**
	 * fillDeptSpinner replaces this with a new list on each call, so after setup it holds the
	 * options of reportDeptCheck, which is filled after reportDept.
	 */
	private List<SpinnerItem> options = new ArrayList<SpinnerItem>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("基本信息");
		// With the footer also hidden in initData, this screen offers no save action.
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_sub_baseinfo;
	}

	@Override
	protected void initContent() {

		commonBaseInfoLayout = (LinearLayout) findViewById(R.id.common_baseinfo);
		checkBaseInfoLayout = (LinearLayout) findViewById(R.id.check_baseinfo);

		// The option values loaded here are matched later against the response's
		// routineChecksType.
		checkType = (ExpandSpinner) findViewById(R.id.checkType);
		checkType.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_type));

		// Both calls assign the widget fields the response callback writes to.
		initCheckViews();
		initReportCheckViews();

		detailCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String result) {

				try {
					// Expects {"data":{"safetyCheckInfo":{"checkCode":…,"safetyCheckCon":{…}}}}; a
					// missing object throws, and the catch leaves the form unfilled.
					JSONObject json = new JSONObject(result);
					JSONObject data = json.getJSONObject("data");
					JSONObject baseInfo = data.getJSONObject("safetyCheckInfo");

					String checkCodeUt = JsonUtil.getStringOrEmpty(baseInfo,
							"checkCode");
					checkCode.setValue(checkCodeUt);
					checkCode.setVisibility(View.VISIBLE);

					// From here on, baseInfo is the nested safetyCheckCon, and every later field
					// is read from it.
					baseInfo = baseInfo.getJSONObject("safetyCheckCon");

					String reportDepartment = JsonUtil.getStringOrEmpty(
							baseInfo, "reportDepartment");
					// getString throws when the key is absent, which stops the whole fill, unlike
					// the getStringOrEmpty reads.
					String isAssociateCheck = baseInfo
							.getString("routineChecksType");
					// "1" shows and fills the joint-check section, "0" the common one; any other
					// value leaves both sections as inflated but still selects checkType below.
					if ("1".equals(isAssociateCheck)) {
						checkBaseInfoLayout.setVisibility(View.VISIBLE);
						commonBaseInfoLayout.setVisibility(View.GONE);
						FormViewHelper.setValuesFromJson(checkBaseInfoLayout,
								baseInfo);
						FormViewHelper.setViewsEnabled(checkBaseInfoLayout,
								false);
						// The department is matched by its display text, not its value, after the
						// section is filled.
						reportDeptCheck.setSelectedByText(reportDepartment);

					} else if ("0".equals(isAssociateCheck)) {
						commonBaseInfoLayout.setVisibility(View.VISIBLE);
						checkBaseInfoLayout.setVisibility(View.GONE);
						FormViewHelper.setValuesFromJson(commonBaseInfoLayout,
								baseInfo);
						FormViewHelper.setViewsEnabled(commonBaseInfoLayout,
								false);
						reportDept.setSelectedByText(reportDepartment);

					}
					checkType.setSelectedByValue(isAssociateCheck);
					checkType.setEnabled(false);
					// Notification number and deadline are shown only for "1"; otherwise they keep
					// their layout visibility.
					if ("1".equals(JsonUtil.getStringOrEmpty(baseInfo,
							"isDisposeBook"))) {
						notificationNum.setVisibility(View.VISIBLE);
						deadlineDate.setVisibility(View.VISIBLE);
					}
					isGrant.setValue(JsonUtil.getStringOrEmpty(baseInfo,
							"isDisposeBook"));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even when parsing throws, so the loading dialog is always closed.
					DialogHelper.dismissLoading(context);

				}

			}

		};

	}

	@Override
	protected void loadData() {

		Intent intent = getIntent();
		// Without a checkId no request is made, and checkTask stays null.
		if (null != intent.getStringExtra("checkId")) {
			checkId = intent.getStringExtra("checkId");
			checkTask = new FireCheckRequests(context);
			checkTask.submitCheckId(detailCallback, checkId);
		}

	}

	public void initCheckViews() {

		checkCode = (ExpandText) findViewById(R.id.checkCode);
		isReport = (ExpandToggleBtn) findViewById(R.id.isReport);
		isGrant = (ExpandToggleBtn) findViewById(R.id.isGrant);
		// The same two yes/no items are given to both toggles.
		SpinnerItem item = new SpinnerItem();
		item.setText("是");
		item.setValue("1");
		item.setCheck(false);

		SpinnerItem item2 = new SpinnerItem();
		item2.setText("否");
		item2.setValue("0");
		item2.setCheck(false);

		isReport.setOptions(item, item2);
		isGrant.setOptions(item, item2);
		notificationNum = (ExpandEditText) findViewById(R.id.notificationNum);
		deadlineDate = (ExpandDatePicker) findViewById(R.id.deadlineDateStr);
		checkPlace = (ExpandEditText) findViewById(R.id.checkPlace);
		// 获取焦点
		checkPlace.requestFocus();
		danger = (ExpandSpinner) findViewById(R.id.danger);
		danger.setSpinnerItem(DataManager.getInstance().getJjDisposeStatusDD());

		reportDept = (ExpandSpinner) findViewById(R.id.reportDept);
		fillDeptSpinner(reportDept);
		// Disabled, so its selection comes only from the response.
		reportDept.setEnabled(false);

	}

	/**
	 * Other view types are ignored. A "请选择" entry with an empty value is put first, so the first
	 * row means no department chosen.
	 */
	private void fillDeptSpinner(View deptSpinner) {
		if (deptSpinner instanceof ExpandSpinner) {
			ExpandSpinner spinner = (ExpandSpinner) deptSpinner;

			options = new ArrayList<SpinnerItem>();
			SpinnerItem siTemp = new SpinnerItem();
			siTemp.setText("请选择");
			siTemp.setValue("");
			options.add(siTemp);

			options.addAll(DataManager.getInstance()
					.getReportDepartmentDD());

			spinner.setSpinnerItem(options);
		}

	}

	public void initReportCheckViews() {

		SpinnerItem item = new SpinnerItem();
		item.setText("是");
		item.setValue("1");
		item.setCheck(false);

		SpinnerItem item2 = new SpinnerItem();
		item2.setText("否");
		item2.setValue("0");
		item2.setCheck(false);

		isReportCheck = (ExpandToggleBtn) findViewById(R.id.isReprotCheck);
		isReportCheck.setOptions(item, item2);

		reportDeptCheck = (ExpandSpinner) findViewById(R.id.reportDeptCheck);
		SpinnerItem noName = new SpinnerItem();
		fillDeptSpinner(reportDeptCheck);
		reportDeptCheck.setEnabled(false);

		reCheck = (ExpandSpinner) findViewById(R.id.reCheck);
		// Review-status codes "006" to "011"; collectFormData also writes "006" as reviewCase for
		// the common section.
		List<SpinnerItem> sis = new ArrayList<SpinnerItem>();
		SpinnerItem si5 = new SpinnerItem();
		si5.setText("未整改");
		si5.setValue("006");
		sis.add(si5);
		SpinnerItem si6 = new SpinnerItem();
		si6.setText("给予查封");
		si6.setValue("007");
		sis.add(si6);
		SpinnerItem si7 = new SpinnerItem();
		si7.setText("采取强制措施");
		si7.setValue("008");
		sis.add(si7);
		SpinnerItem si1 = new SpinnerItem();
		si1.setText("部分整改");
		si1.setValue("009");
		sis.add(si1);
		SpinnerItem si2 = new SpinnerItem();
		si2.setText("整改中");
		si2.setValue("010");
		sis.add(si2);
		SpinnerItem si3 = new SpinnerItem();
		si3.setText("已整改合格");
		si3.setValue("011");
		sis.add(si3);
		reCheck.setSpinnerItem(sis);
	}

	/**
	 * In the common section, reviewCase is put before the form values, so a form field with that
	 * key overrides it. In the joint-check section, riskGrade and the dispose-book flag are put
	 * after the form values and override them with "0".
	 */
	public void collectFormData() {

		formParams.put("routineChecksType", checkType.getSelectedItemValue());
		if (commonBaseInfoLayout.getVisibility() == View.VISIBLE) {
			formParams.put("reviewCase", "006");
			formParams.putAll(FormViewHelper.collectValues(commonBaseInfoLayout));
		} else {
			formParams
					.putAll(FormViewHelper.collectValues(checkBaseInfoLayout));

			formParams.put("riskGrade", "0");
			formParams.put("isDiposeBook", "0");
		}

	}

	
	@Override
	protected void onBackPressedAction(){
		// checkTask exists only if loadData found a checkId.
		if (null != checkTask) {
			checkTask.cancelTask();
		}
	}
	
}
