/*
 * Configures BaseGridSpinner with the expand_dialog_spinner layout, the one the dialog spinners
 * also use, and returns its spinnerView and labelView children. Here the two view getters are
 * protected rather than public.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

public class ExpandGridSpinner extends BaseGridSpinner {

	public ExpandGridSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.expand_dialog_spinner;
	}

	
	@Override
	protected View getSpinnerViewId() {
		return this.findViewById(R.id.spinnerView);
	}

	
	@Override
	protected View getLableViewId() {
		return this.findViewById(R.id.labelView);
	}
}
