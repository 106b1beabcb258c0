/*
 * Subclass of BaseSpinner that only supplies the layout resource and the ids of the spinner and
 * label views, which its three overridden getters return.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.welravia.wisdom.lorritor.R;

public class ExpandSpinner extends BaseSpinner {

	public ExpandSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLayoutId() {
		return R.layout.expand_spinner;
	}

	@Override
	public int getSpinnerViewId() {
		return R.id.spinnerView;
	}

	@Override
	public int getLableViewId() {
		return R.id.labelView;
	}

}
