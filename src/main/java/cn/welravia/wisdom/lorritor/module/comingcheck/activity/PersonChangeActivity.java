/*
 * Shows a form for recording a change to a person's data: identity, contact,
 * household-registration and residence text fields, date pickers, and spinners for status choices.
 * initViews sets the title and hides the right buttons of both bars. initContent binds each widget
 * from person_change_activity by id. The two spare spinner fields are not looked up here, so they
 * stay null.
 */
package cn.welravia.wisdom.lorritor.module.comingcheck.activity;

import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;

/**
 * 人员变更
 */
public class PersonChangeActivity extends BaseDetailActivity {
	private ExpandSpinner marriageSpinner;//婚姻状况
	private ExpandSpinner personSeparationSpinner;//是否人地分离
	private ExpandSpinner isSingleSpinner;//是否单独居住
	private ExpandEditText nameInput;//姓名
	private ExpandEditText phoneInput;//联系电话
	private ExpandEditText idCardInput;//身份证号码
	private ExpandEditText addressInput;//家庭地址
	private ExpandEditText domicileCodeInput;//户籍地区划代码
	private ExpandEditText domicileAddressInput;//户籍地址
	private ExpandEditText livingCodeInput;//居住地行政区划代码
	private ExpandEditText livingAddressInput;//居住地址
	private ExpandEditText jobInput;//职业
	private ExpandEditText workUnitInput;//工作单位
	private ExpandDatePicker birthDatePicker;//出生日期
	private ExpandDatePicker regisDatePicker;//登记日期
	private ExpandSpinner spareSpinner1;//备用
	private ExpandSpinner spareSpinner2;//备用
	private ExpandSpinner ownerRelationSpinner;//与户主关系
	private ExpandSpinner accountsTypeSpinner;//户别
	private ExpandSpinner educationSpinner;//文化程度
	private ExpandSpinner ethnicSpinner;//民族
	private ExpandSpinner politicalSpinner;//政治面貌

	@Override
	protected void initViews() {
		// The title reads as a new change record. Only the footer's left button stays visible,
		// because both right buttons are hidden.
		titleBar.setTitletText("新增人员变更");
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
		return R.layout.person_change_activity;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initContent() {
		// Each lookup casts to the widget class expected for that id in person_change_activity. If
		// the layout declares a different class, a ClassCastException is thrown. If the id is
		// missing, the field is set to null.
		nameInput = (ExpandEditText) findViewById(R.id.name);
		phoneInput = (ExpandEditText) findViewById(R.id.phone);
		idCardInput = (ExpandEditText) findViewById(R.id.idCard);
		addressInput = (ExpandEditText) findViewById(R.id.address);
		// The household-registration code and address and the residence code and address are
		// separate inputs, each with its own id.
		domicileCodeInput = (ExpandEditText) findViewById(R.id.domicileCode);
		domicileAddressInput = (ExpandEditText) findViewById(R.id.domicileAddress);
		livingCodeInput = (ExpandEditText) findViewById(R.id.livingCode);
		livingAddressInput = (ExpandEditText) findViewById(R.id.livingAddress);
		jobInput = (ExpandEditText) findViewById(R.id.job);
		workUnitInput = (ExpandEditText) findViewById(R.id.workUnit);
		// The birth and registration dates use ExpandDatePicker, while the remaining choice fields
		// below use ExpandSpinner.
		birthDatePicker = (ExpandDatePicker) findViewById(R.id.birthDate);
		regisDatePicker = (ExpandDatePicker) findViewById(R.id.regisDate);
		// Seven spinners are bound here: relation to householder, household type, education,
		// ethnicity, political status, marriage, person-location separation and living alone.
		ownerRelationSpinner = (ExpandSpinner) findViewById(R.id.ownerRelation);
		accountsTypeSpinner = (ExpandSpinner) findViewById(R.id.accountsType);
		educationSpinner = (ExpandSpinner) findViewById(R.id.education);
		ethnicSpinner = (ExpandSpinner) findViewById(R.id.ethnic);
		politicalSpinner = (ExpandSpinner) findViewById(R.id.political);
		marriageSpinner = (ExpandSpinner) findViewById(R.id.marriage);
		personSeparationSpinner = (ExpandSpinner) findViewById(R.id.personSeparation);
		isSingleSpinner = (ExpandSpinner) findViewById(R.id.isSingle);
	}

	@Override
	protected void onBackPressedAction() {

	}

	@Override
	protected void loadData() {

	}
}
