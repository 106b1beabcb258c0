/*
 * Binds BaseOrgSpinner to the expand_dialog_spinner layout, supplying the layout id and the
 * spinnerView and labelView views its overridden hooks ask for.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

public class ExpandOrgSpinner extends BaseOrgSpinner {

	public ExpandOrgSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expand_dialog_spinner;
	}

	@Override
	protected View getSpinnerViewId() {
		return findViewById(R.id.spinnerView);
	}

	@Override
	protected View getLableViewId() {
		return findViewById(R.id.labelView);
	}
}
