/*
 * A footer bar with two text buttons, inflated from a layout into this RelativeLayout, that passes
 * each button's clicks to a listener the caller sets. The view is its own click handler: onClick
 * tells the buttons apart by identity and calls the matching stored listener, and does nothing
 * while that listener is unset. Setters change each button's text, visibility and listener after
 * construction. Only the constructor taking attributes exists, so the view is built from XML or
 * with an explicit AttributeSet.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.welravia.common_ui.R;

public class CommonGsFooterView extends RelativeLayout implements View.OnClickListener {

	private Context context;

	private Button leftButton;
	private Button rightButton;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;

	public CommonGsFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When inflate is given a root and attaches to it, it returns that root, so rootLayout is
		// this view and the cast to RelativeLayout holds.
		RelativeLayout rootLayout = (RelativeLayout) mInflater.inflate(
				R.layout.common_gs_footer, this);

		leftButton = (Button) rootLayout.findViewById(R.id.button1);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (Button) rootLayout.findViewById(R.id.button2);
		rightButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// The listeners are read when the click happens, so the setters may be called at any time
		// after construction, and setting null makes that button do nothing.
		if (v == leftButton) {
			if (leftClickListener != null)
				leftClickListener.onClick(v);
		} else if (v == rightButton) {
			if (rightClickListener != null)
				rightClickListener.onClick(v);
		}
	}

	public void setRightButtonOnClickListener(
			View.OnClickListener onClickListener) {
		rightClickListener = onClickListener;
	}

	public void setLeftButtonOnClickListener(
			View.OnClickListener onClickListener) {
		leftClickListener = onClickListener;
	}

	public void setLeftButtonVisibility(int visiblity) {
		leftButton.setVisibility(visiblity);
	}

	public void setRightButtonVisibility(int visiblity) {
		rightButton.setVisibility(visiblity);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}
}
