/*
 * Shows a form for adding company information: legal-person text fields, registration data, three
 * choice spinners and a founding-date picker. initViews sets the title and hides the right buttons
 * of both the title bar and the footer bar. getContentLayoutId names the layout that holds the
 * widgets, and initContent looks each one up by id.
 */
package cn.welravia.wisdom.lorritor.module.comingcheck.activity;

import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;

/**
 * 新增企业信息
 */
public class CompanyInfoAddActivity extends BaseDetailActivity {
	private ExpandEditText legalNameInput;//法人名称
	private ExpandEditText legalAddressInput;//法人地址
	private ExpandEditText legalDeputyInput;//法人代表
	private ExpandEditText businessRangeInput;//经营范围
	private ExpandEditText regisCapitalInput;//注册资金
	private ExpandEditText regisAuthorInput;//注册机关
	private ExpandEditText regisCodeInput;//注册代码
	private ExpandEditText orgCodeInput;//组织机构代码
	private ExpandEditText adminDivisionInput;//行政区划
	private ExpandEditText zipCodeInput;//邮政编码
	private ExpandEditText phoneInput;//座机号码
	private ExpandEditText webSiteInput;//网址
	private ExpandSpinner legalTypeSpinner;//法人类型
	private ExpandSpinner categorySpinner;//单位类别
	private ExpandSpinner economyTypeSpinner;//经济类型
	private ExpandDatePicker foundDatePicker;//成立日期

	@Override
	protected void initViews() {
		// The title is fixed here, and the two right buttons are hidden so that only the footer's
		// left button remains.
		titleBar.setTitletText("新增企业信息");
		titleBar.setRightButtonVisibility(View.GONE);
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.company_info_add_activity;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initContent() {
		// Each cast must match the widget class declared in company_info_add_activity for that id,
		// otherwise a ClassCastException is thrown. An id that is absent from the inflated
		// hierarchy gives null, which the field then holds.
		legalNameInput = (ExpandEditText) findViewById(R.id.legalName);
		legalAddressInput = (ExpandEditText) findViewById(R.id.legalAddress);
		legalDeputyInput = (ExpandEditText) findViewById(R.id.legalDeputy);
		businessRangeInput = (ExpandEditText) findViewById(R.id.businessRange);
		regisCapitalInput = (ExpandEditText) findViewById(R.id.regisCapital);
		// The id is spelled regisAhthor in the layout resource, and this lookup must keep that
		// spelling to bind the registration-authority field.
		regisAuthorInput = (ExpandEditText) findViewById(R.id.regisAhthor);
		regisCodeInput = (ExpandEditText) findViewById(R.id.regisCode);
		orgCodeInput = (ExpandEditText) findViewById(R.id.orgCode);
		adminDivisionInput = (ExpandEditText) findViewById(R.id.adminDivision);
		zipCodeInput = (ExpandEditText) findViewById(R.id.zipCode);
		phoneInput = (ExpandEditText) findViewById(R.id.phone);
		webSiteInput = (ExpandEditText) findViewById(R.id.webSite);
		// The three selectors legalType, category and economyType are bound as ExpandSpinner, and
		// the founding date is bound below as ExpandDatePicker.
		legalTypeSpinner = (ExpandSpinner) findViewById(R.id.legalType);
		categorySpinner = (ExpandSpinner) findViewById(R.id.category);
		economyTypeSpinner = (ExpandSpinner) findViewById(R.id.economyType);
		foundDatePicker = (ExpandDatePicker) findViewById(R.id.foundDate);
	}

	@Override
	protected void onBackPressedAction() {

	}

	@Override
	protected void loadData() {
	}
}
