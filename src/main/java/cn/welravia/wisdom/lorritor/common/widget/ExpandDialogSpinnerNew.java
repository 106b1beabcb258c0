/*
 * Uses the same layout and view ids as ExpandDialogSpinner on top of BaseDialogSpinner. The
 * overrides return expand_dialog_spinner and the spinnerView and labelView children, and
 * everything else comes from the base class.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

public class ExpandDialogSpinnerNew extends BaseDialogSpinner {

	public ExpandDialogSpinnerNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.expand_dialog_spinner;
	}

	
	@Override
	public View getSpinnerViewId() {
		return this.findViewById(R.id.spinnerView);
	}

	
	@Override
	public View getLableViewId() {
		return this.findViewById(R.id.labelView);
	}

	
	
}
