/*
 * Shows a form for adding venue information: a name, four security-measure text fields and four
 * choice spinners. initViews sets the title and hides the right buttons of both bars. initContent
 * binds the widgets from place_info_add_activity by id.
 */
package cn.welravia.wisdom.lorritor.module.comingcheck.activity;

import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;

/**
 * 新增场所信息
 */
public class PlaceInfoAddActivity extends BaseDetailActivity {
	private ExpandEditText palceNameInput;//场所名称
	private ExpandEditText fireMeasureInput;//消防措施 是否合格	是否验收
	private ExpandEditText skillMeasureInput;//技防措施 是否合格	是否验收
	private ExpandEditText matterMeasureInput;//物防措施 是否合格	是否验收
	private ExpandEditText personMeasureInput;//人防措施 是否合格	是否验收
	private ExpandSpinner placeTypeSpinner;//场所类型
	private ExpandSpinner isImPlacleSpinner;//是否重点场所
	private ExpandSpinner isLivingSpinner;//是否居住
	private ExpandSpinner employeesSpinner;//从业人员

	@Override
	protected void initViews() {
		titleBar.setTitletText("新增场所信息");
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
		return R.layout.place_info_add_activity;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initContent() {
		// The ids palceName, palceType and isImPlacle are spelled this way in the layout resource,
		// and these lookups depend on that exact spelling.
		palceNameInput = (ExpandEditText) findViewById(R.id.palceName);
		fireMeasureInput = (ExpandEditText) findViewById(R.id.fireMeasure);
		skillMeasureInput = (ExpandEditText) findViewById(R.id.skillMeasure);
		matterMeasureInput = (ExpandEditText) findViewById(R.id.matterMeasure);
		personMeasureInput = (ExpandEditText) findViewById(R.id.personMeasure);
		// Each spinner cast must match the class declared in the layout for its id, otherwise a
		// ClassCastException is thrown. A missing id leaves the field null.
		placeTypeSpinner= (ExpandSpinner) findViewById(R.id.palceType);
		isImPlacleSpinner= (ExpandSpinner) findViewById(R.id.isImPlacle);
		isLivingSpinner= (ExpandSpinner) findViewById(R.id.isLiving);
		employeesSpinner= (ExpandSpinner) findViewById(R.id.employees);
	}

	@Override
	protected void onBackPressedAction() {

	}

	@Override
	protected void loadData() {

	}
}
