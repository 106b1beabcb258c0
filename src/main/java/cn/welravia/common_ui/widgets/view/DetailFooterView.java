/*
 * A footer of two image buttons, inflated into this LinearLayout, each passing its clicks to a
 * listener the caller sets. Each button gets its own anonymous listener that reads the stored
 * field when the click happens. So listeners can be set, replaced or cleared to null at any time
 * after construction, and with none set a click does nothing. Other setters change each button's
 * background image and visibility.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.common_ui.R;

public class DetailFooterView extends LinearLayout {

	private ImageButton leftButton;
	private ImageButton rightButton;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;

	private Context context;

	public DetailFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be stored before initView runs, because initView reads this field to
		// get the inflater.
		this.context = context;
		initView();
	}

	private void initView() {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the root, the inflater attaches the layout and returns this view, so the
		// cast to LinearLayout holds.
		LinearLayout rootLayout = (LinearLayout) mInflater.inflate(
				R.layout.v6_common_detail_footer, this);
		leftButton = (ImageButton) rootLayout.findViewById(R.id.footer_left);
		rightButton = (ImageButton) rootLayout
				.findViewById(R.id.footer_right);

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (leftClickListener != null) {
					leftClickListener.onClick(v);
				}
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rightClickListener != null) {
					rightClickListener.onClick(v);
				}

			}
		});
	}

	public void setLeftButtonImage(int resid) {
		leftButton.setBackgroundResource(resid);
	}

	public void setRightButtonImage(int resid) {
		rightButton.setBackgroundResource(resid);
	}

	public void setLeftButtonOnClickListener(
			View.OnClickListener onClickListener) {
		leftClickListener = onClickListener;
	}

	public void setRightButtonOnClickListener(
			View.OnClickListener onClickListener) {
		rightClickListener = onClickListener;
	}

	public void setLeftButtonVisibility(int visiblity) {
		leftButton.setVisibility(visiblity);
	}

	public void setRightButtonVisibility(int visiblity) {
		rightButton.setVisibility(visiblity);
	}

}
