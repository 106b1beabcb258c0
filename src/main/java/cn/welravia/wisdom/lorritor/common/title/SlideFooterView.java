/*
 * A footer bar of two image buttons, inflated from a layout into this LinearLayout, that passes
 * each button's clicks on to a listener the caller supplies. This view is the click listener on
 * both buttons. onClick checks which button was hit and calls the stored listener for it, so
 * listeners can be set or replaced at any time after construction without touching the buttons
 * again. Icon and visibility setters act directly on the buttons.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

public class SlideFooterView extends LinearLayout implements View.OnClickListener {

	// 左按钮
	private ImageButton leftButton;
	// 右按钮
	private ImageButton rightButton;

	// 左按钮点击监听
	private android.view.View.OnClickListener leftClickListener;
	// 右按钮点击监听
	private android.view.View.OnClickListener rightClickListener;

	public SlideFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * <p>
	 * 初始化相关控件
	 * </p>
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as the root, the inflater attaches the layout's content to this view and
		// returns this view, so the lookups below search the footer itself.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.common_slide_footer, this);
		leftButton = (ImageButton) layout.findViewById(R.id.slide_footer_left);
		rightButton = (ImageButton) layout.findViewById(R.id.slide_footer_right);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * <p>
	 * 设置左按钮图标
	 * </p>
	 * 
	 * @param res
	 */
	public void setLeftButtonImage(int res) {
		// The icon is set as the button's background rather than its image source.
		leftButton.setBackgroundResource(res);
	}

	/**
	 * <p>
	 * 设置右按钮图标
	 * </p>
	 * 
	 * @param res
	 */
	public void setRightButtonImage(int res) {
		rightButton.setBackgroundResource(res);
	}

	/**
	 * <p>
	 * 设置左按钮点击监听
	 * </p>
	 * 
	 * @param l
	 */
	public void setLeftButtonOnClickListener(android.view.View.OnClickListener l) {
		this.leftClickListener = l;
	}

	/**
	 * <p>
	 * 设置右按钮点击监听
	 * </p>
	 * 
	 * @param l
	 */
	public void setRightButtonOnClickListener(android.view.View.OnClickListener l) {
		this.rightClickListener = l;
	}

	/**
	 * <p>
	 * 设置左按钮可见性
	 * </p>
	 * 
	 * @param visibility
	 */
	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	/**
	 * <p>
	 * 设置右按钮可见性
	 * </p>
	 * 
	 * @param visibility
	 */
	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// The sender is compared by identity with the two stored buttons. A click from any other
		// view, or on a button whose listener is still null, does nothing.
		if (v == leftButton) {
			if (leftClickListener != null) {
				leftClickListener.onClick(v);
			}
		} else if (v == rightButton) {
			if (rightClickListener != null) {
				rightClickListener.onClick(v);
			}
		}
	}

}
