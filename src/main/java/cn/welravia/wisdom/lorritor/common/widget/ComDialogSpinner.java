/*
 * Supplies BaseDialogSpinner with the com_dialog_spinner layout and the spinnerView and labelView
 * views inside it; the getters return views found by findViewById, not ids.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

public class ComDialogSpinner extends BaseDialogSpinner {

	public ComDialogSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLayoutId() {
		return R.layout.com_dialog_spinner;
	}

	@Override
	public View getSpinnerViewId() {
		return findViewById(R.id.spinnerView);
	}

	@Override
	public View getLableViewId() {
		return findViewById(R.id.labelView);
	}
}
