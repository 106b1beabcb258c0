/*
 * Lets the user enter or edit one yearly subsidy record (year, monthly amount, remark) for the
 * resident whose ciRsId arrives in the Intent. initData fills the widgets from optional Intent
 * extras and remembers the incoming year as originalYear. The footer's left button validates the
 * input. It then either submits at once when the year is unchanged, or first asks
 * presenter.searchByFilter whether the chosen year is free. submitHelp builds params from the
 * current widget values and sends them through presenter.searchCount. On resultCode "0" it opens
 * LowInsuredDetailActivity with module "help" and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.lowinsured.activity;

import android.content.Intent;
import android.view.View;

import app.ci.remote.CiRemoteBo;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.IndiviDatePicker;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 低保户-补助新增
 * 
 */
public class LowInsuredHelpAddActivity extends BaseActivity {

	// 标题
	private BaseTitleView titleView;
	// 日期控件
	private IndiviDatePicker datePicker;
	// 月补助金额
	private ComEditText moneyEdit;
	// 备注
	private ComEditText remarkEdit;
	// 底部保存按钮
	private DetailFooterView footerView;

	private boolean flag = false;

	// 参数传递
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Kept apart from params so the year check sends only ciRsId and subsidyYear. The map is
	 * reused across clicks, and both keys are overwritten each time.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();

	private CiRemoteBo presenter;

	private String ciRsId;

	/**
	 * Non-null only when the Intent carried it; buildParams adds it to the save request only in
	 * that case.
	 */
	private String fixedSubsidyId;

	private String subsidyYear;

	/**
	 * Picker text read at click time and compared with originalYear to decide whether the
	 * server-side year check is needed.
	 */
	private String selectedYear;

	// 原始年份
	private String originalYear;

	private String subsidyAmount;

	private String remark;

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("补助新增");
		datePicker = (IndiviDatePicker) findViewById(R.id.datePickerView);
		moneyEdit = (ComEditText) findViewById(R.id.addMoney);
		remarkEdit = (ComEditText) findViewById(R.id.addRemark);
		footerView = (DetailFooterView) findViewById(R.id.addFoot);
		presenter = new CiRemoteBo(context);
		// Only the left footer button gets a listener, so it is the save action on this screen.
		footerView.setRightButtonVisibility(View.GONE);
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedYear = datePicker.getText().toString();

				// An empty year stops here with a "year cannot be empty" error; the amount check
				// below runs only once a year has been chosen.
				if (!"".equals(selectedYear)) {
					// An empty amount is allowed through. A non-empty one must pass
					// ValidateUtil.isNumberWithinLength(value, 10); if it fails, a warning (digits
					// only, at most 10 characters) is shown and nothing is sent.
					if (!"".equals(moneyEdit.getValue())
							&& !ValidateUtil.isNumberWithinLength(moneyEdit.getValue(), 10)) {
						TipsToast.showShortWarning(LowInsuredHelpAddActivity.this.context, "月补助金额请输入数字，长度不能大于10个字符！");
						return;
					}

					// 年份未改变时直接保存
					if (null != originalYear && selectedYear.equals(originalYear)) {
						submitHelp();
					} else {
						requestParams.put("ciRsId", ciRsId);
						requestParams.put("subsidyYear", selectedYear);
						// The reply's data.result decides the outcome. True lets submitHelp run,
						// and false shows "subsidy for this year already exists". A reply that
						// cannot be parsed is only printed.
						presenter.searchByFilter(requestParams, new ResponseCallback(context){

							@Override
							protected void onSuccess2(String result) {
								try {
									JSONObject json = new JSONObject(result).getJSONObject("data");

									if (json.getBoolean("result")) {
										submitHelp();

									} else {
										TipsToast.showShortError(LowInsuredHelpAddActivity.this.context,"该年份补助信息已存在！");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else {
					TipsToast.showShortError(LowInsuredHelpAddActivity.this.context,"年份不能为空！");
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Every extra is optional, so ciRsId can be null here and is then stored as a null value
		// in the request maps.
		ciRsId = getIntent().getStringExtra("ciRsId");
		fixedSubsidyId = getIntent().getStringExtra("fixedSubsidyId");
		subsidyYear = getIntent().getStringExtra("subsidyYear");
		
		// A supplied year both fills the picker and sets originalYear, which lets an unchanged
		// year skip the duplicate check.
		if (null != subsidyYear) {
			datePicker.setText(subsidyYear);
			// 原始年份
			originalYear = subsidyYear;
		}

		subsidyAmount = getIntent().getStringExtra("subsidyAmount");
		if (null != subsidyAmount) {
			moneyEdit.setValue(subsidyAmount);
		}

		remark = getIntent().getStringExtra("remark");
		if (null != remark) {
			remarkEdit.setValue(remark);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.lowinsured_help_add_layout;
	}

	/**
	 * Reads the widgets at call time, so edits made after initData are what get sent. params is a
	 * field that is never cleared, but the four base keys are rewritten on every call.
	 */
	private void buildParams() {
		params.put("ciRsId", ciRsId);
		params.put("subsidyYear", datePicker.getText().toString());
		params.put("subsidyAmount", moneyEdit.getValue());
		params.put("remark", remarkEdit.getValue());
		
		// 修改时带上fixedSubsidyId
		if (null != fixedSubsidyId) {
			params.put("fixedSubsidyId", fixedSubsidyId);
		}
	}
	
	/**提交补助信息*/
	private void submitHelp() {
		buildParams();
		// The loading dialog is shown only after params are built, and it is dismissed inside the
		// callback.
		DialogHelper.showLoading(context);
		presenter.searchCount(params, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String result) {
				try {
					DialogHelper.dismissLoading(LowInsuredHelpAddActivity.this.context);
					JSONObject json = new JSONObject(result).getJSONObject("data");

					// Only resultCode "0" counts as success. Any other code shows "save failed"
					// and keeps this screen open for another attempt.
					if ("0".equals(json.getString("resultCode"))) {
						Intent intent = new Intent(LowInsuredHelpAddActivity.this.context, LowInsuredDetailActivity.class);
						intent.putExtra("module", "help");
						startActivity(intent);
						finish();
						TipsToast.showShortSuccess(LowInsuredHelpAddActivity.this.context, "保存成功！");

					} else {
						TipsToast.showShortError(LowInsuredHelpAddActivity.this.context,"保存失败！");
					}
					DialogHelper.dismissLoading(LowInsuredHelpAddActivity.this.context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
