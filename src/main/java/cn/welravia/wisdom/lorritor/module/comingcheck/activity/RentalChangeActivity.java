/*
 * Shows a form for changing a rental: landlord and renter names and phones plus the start and end
 * dates of the lease. initViews sets the title and hides the right buttons of both bars.
 * initContent binds the six widgets from rental_change_activity by id.
 */
package cn.welravia.wisdom.lorritor.module.comingcheck.activity;

import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

/**
 * 出租屋变更
 */
public class RentalChangeActivity extends BaseDetailActivity {
	private ExpandEditText landlordInput;//房东
	private ExpandEditText landlordPhoneInput;//房东电话
	private ExpandEditText renterInput;//承租人
	private ExpandEditText renterPhoneInput;//承租人电话
	private ExpandDatePicker startDatePicker;//租期起时间
	private ExpandDatePicker endDatePicker;//租期至时间

	@Override
	protected void initViews() {
		titleBar.setTitletText("出租屋变更");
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
		return R.layout.rental_change_activity;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initContent() {
		// The four text inputs come first and the two lease-date pickers after them. Each cast
		// must match the widget class declared in the layout for its id, or a ClassCastException
		// is thrown.
		landlordInput = (ExpandEditText) findViewById(R.id.landlord);
		landlordPhoneInput = (ExpandEditText) findViewById(R.id.landlordPhone);
		renterInput = (ExpandEditText) findViewById(R.id.renter);
		renterPhoneInput = (ExpandEditText) findViewById(R.id.renterPhone);
		startDatePicker= (ExpandDatePicker)findViewById(R.id.startDate);
		endDatePicker= (ExpandDatePicker)findViewById(R.id.endDate);
	}

	@Override
	protected void onBackPressedAction() {

	}

	@Override
	protected void loadData() {

	}
}
