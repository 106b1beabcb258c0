/*
 * Footer bar for a detail screen: it inflates a layout with two image buttons into itself and lets
 * the host set each button's image, visibility and click handler. The buttons are wired once,
 * during construction, to inner listeners. Those listeners forward each tap to whatever listener
 * field is set at that moment. So handlers can be set, replaced or cleared with null at any time
 * after construction without rebinding the buttons.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

/**
 * 详情界面的底部栏
 *
 */
public class DetailFooterView extends LinearLayout {

	private Context context;

	private ImageButton leftButton;
	private ImageButton rightButton;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;

	public DetailFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initView();
	}

	private void initView() {

		// Inflating with this view as a non-null root attaches the layout's children to it and
		// returns the root, so the layout below is this view itself.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.common_detail_footer, this);

		leftButton = (ImageButton) layout.findViewById(R.id.footer_left);
		rightButton = (ImageButton) layout.findViewById(R.id.footer_right);

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null listener turns the tap into a no-op rather than an error, so hosts may
				// leave either button unhandled.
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

	/**
	 * 设置左按钮的图片
	 * 
	 * @param resid
	 */
	public void setLeftButtonImage(int resid) {

		// The resource id is applied as the button's background, replacing whatever background
		// drawable the layout gave it.
		leftButton.setBackgroundResource(resid);
	}

	/**
	 * 设置右按钮的图片
	 * 
	 * @param resid
	 */
	public void setRightButtonImage(int resid) {

		rightButton.setBackgroundResource(resid);

	}

	/**
	 * 设置左按钮的响应事件
	 * 
	 * @param leftClickListener
	 */
	public void setLeftButtonOnClickListener(
			View.OnClickListener leftClickListener) {

		this.leftClickListener = leftClickListener;

	}

	/**
	 * 设置右按钮的响应事件
	 * 
	 * @param rightClickListener
	 */
	public void setRightButtonOnClickListener(
			View.OnClickListener rightClickListener) {

		this.rightClickListener = rightClickListener;

	}

	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

}
