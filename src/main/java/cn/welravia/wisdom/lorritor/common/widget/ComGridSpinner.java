/*
 * Plugs the com_dialog_spinner layout and its spinnerView and labelView views into
 * BaseGridSpinner.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class ComGridSpinner extends BaseGridSpinner {

	private TextView spinnerTextView;
	private ImageView arrowImage;

	public ComGridSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after the base constructor returns; the cast needs spinnerView to be a TextView, or
		// a ClassCastException follows.
		spinnerTextView = (TextView) findViewById(R.id.spinnerView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.com_dialog_spinner;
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
