/*
 * A title bar with left and right image buttons and a title text, inflated from a layout into this
 * RelativeLayout. The view handles clicks on all three and routes each one to a listener stored by
 * the setters. The left button also always runs ContextHelper.handleBack, and when it has no
 * listener it calls onBackPressed. The title can come from the labelText XML attribute at
 * construction. Setters can later change the title, colours, button images and visibility, and the
 * bottom line.
 */
package cn.welravia.common_ui.widgets.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.common_ui.R;
import app.ui.ContextHelper;

public class CommonTitleView extends RelativeLayout implements View.OnClickListener {

	private Context context;

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleText;
	private RelativeLayout rootLayout;
	private View bottomLine;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;
	private View.OnClickListener titleClickListener;
	private View.OnClickListener rightTxtClickListener;

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		rootLayout = (RelativeLayout) mInflater.inflate(
				R.layout.v0_common_title, this);

		leftButton = (ImageButton) rootLayout.findViewById(R.id.top_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) rootLayout.findViewById(R.id.top_right);
		rightButton.setOnClickListener(this);

		titleText = (TextView) rootLayout.findViewById(R.id.top_title);
		titleText.setOnClickListener(this);

		// This is looked up on this view rather than on rootLayout, but both are the same object,
		// because inflate with a root returns that root.
		bottomLine = findViewById(R.id.bLine);

		// Only labelText is read here, and when it is absent or empty the title text from the
		// layout stays.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		String labelText = typedArray.getString(R.styleable.ExpendAttr_labelText);
		if (!TextUtils.isEmpty(labelText)) {
			titleText.setText(labelText);
		}
	}

	@Override
	public void onClick(View v) {

		// When no left listener is set, the cast below needs the view's context to be an Activity,
		// or a ClassCastException is thrown.
		if (v == leftButton) {
			// This runs on every left click, before the custom listener or the back fallback and
			// whether or not a listener is set.
			ContextHelper.handleBack(context);
			// Without a custom listener the left button acts as "back"
			if (leftClickListener != null)
				leftClickListener.onClick(v);
			else
				((Activity) context).onBackPressed();
		} else if (v == rightButton) {
			if (rightClickListener != null)
				rightClickListener.onClick(v);
		} else if (v == titleText) {
			if (titleClickListener != null)
				titleClickListener.onClick(v);
		}

	}

	public void setLeftButtonImage(int resid) {
		leftButton.setBackgroundResource(resid);
	}

	public void setRightButtonImage(int resid) {
		rightButton.setBackgroundResource(resid);
	}

	public void setRightButtonOnClickListener(
			View.OnClickListener onClickListener) {
		rightClickListener = onClickListener;
	}

	public void setRightTxtOnClickListen(View.OnClickListener onClickListener) {
		rightTxtClickListener = onClickListener;
	}

	public void setLeftButtonOnClickListener(
			View.OnClickListener onClickListener) {
		leftClickListener = onClickListener;
	}

	public void setTitleOnClickListener(View.OnClickListener onClickListener) {
		titleClickListener = onClickListener;
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setTitleTextColor(int color) {
		titleText.setTextColor(color);
	}

	public void setLeftButtonVisibility(int visiblity) {
		leftButton.setVisibility(visiblity);
	}

	public void setRightButtonVisibility(int visiblity) {
		rightButton.setVisibility(visiblity);
	}

	/**
	 * This colours the inner top_layout view, not this view itself, and the id is looked up again
	 * on each call.
	 */
	public void setTitleBarColor(int color) {
		RelativeLayout rl = (RelativeLayout) rootLayout
				.findViewById(R.id.top_layout);
		rl.setBackgroundColor(color);
	}

	public void setbLineShow(int i) {
		bottomLine.setVisibility(i);
	}
}
