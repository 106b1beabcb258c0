/*
 * Title bar that inflates a layout with left and right image buttons, a text title, a text button
 * sharing the center slot, and a center container. All four clickable views send their taps to
 * this view's single onClick. That method matches the clicked view by identity and forwards the
 * tap to the listener stored for it. When no left listener is set, the left button falls back to
 * the hosting activity's back action. setTitletText and setImageButtonText each show their own
 * view and hide the other, so the later call decides what the center shows.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 标题栏
 * 
 */
public class HcBaseTitleView extends LinearLayout implements View.OnClickListener {

	private Context context;

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleView;
	private Button imageButton;
	
	private LinearLayout centerLayout;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;
	private View.OnClickListener titleClickListener;
	private View.OnClickListener imageClickListener;

	public HcBaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Attaching to this view makes the returned layout this view itself, so the ids below are
		// looked up among its inflated children.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.hc_common_title, this);

		 leftButton = (ImageButton) layout
				.findViewById(R.id.top_left);
		 leftButton.setOnClickListener(this);
		 
		 rightButton = (ImageButton) layout
				.findViewById(R.id.top_right);
		 rightButton.setOnClickListener(this);
		 
		 imageButton = (Button) layout
				.findViewById(R.id.top_image);
		 imageButton.setOnClickListener(this);
		 
		 titleView = (TextView) layout
				.findViewById(R.id.top_title);
		 titleView.setOnClickListener(this);
		 
		 // Kept only so setCenterVisibility can show or hide the whole center area at once.
		 centerLayout = (LinearLayout) layout
					.findViewById(R.id.titlecenter);
		 
	}

	@Override
	public void onClick(View v) {

		// Views are compared by reference; only the four views registered in initView reach this
		// method, and a view matching none of them is ignored.
		if (v == leftButton) {
			// Without a left listener the tap calls onBackPressed on the context cast to Activity,
			// so the view must be created from an Activity context unless a left listener is
			// supplied.
			if (leftClickListener != null) {
				leftClickListener.onClick(v);
			} else {
				((Activity) context).onBackPressed();
			}
		} else if (v == rightButton) {
			if (rightClickListener != null) {
				rightClickListener.onClick(v);
			}
		}
		else if(v == imageButton){
			if (imageClickListener != null) {
				imageClickListener.onClick(v);
			}
		}else if(v == titleView){
			if(titleClickListener != null){
				titleClickListener.onClick(v);
			}
		}
	}

	/**
	 * 设置左按钮的图片
	 * 
	 * @param resid
	 */
	public void setLeftButtonImage(int resid) {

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
	 * 设置右按钮的响应事件
	 * 
	 * @param rightClickListener
	 */
	public void setRightButtonOnClickListener(
			View.OnClickListener rightClickListener) {

		this.rightClickListener = rightClickListener;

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
	 * 设置Title的响应事件
	 * 
	 * @param titleClickListener
	 */
	public void setTitleOnClickListener(
			View.OnClickListener titleClickListener) {

		this.titleClickListener = titleClickListener;

	}
	
	/**
	 * 设置ImageButton的响应事件
	 * 
	 * @param imageClickListener
	 */
	public void setImageButtonOnClickListener(
			View.OnClickListener imageClickListener) {

		this.imageClickListener = imageClickListener;

	}
	
	/**
	 * @return the titleView text
	 */
	public String getTitleText() {
		// Returns the stored title text even while the title is hidden behind the text button.
		return titleView.getText().toString();
	}

	/**
	 * @param titletText
	 *            the titleView text to set
	 */
	public void setTitletText(String titletText) {
		titleView.setText(titletText);
		// Showing the title hides the text button because both occupy the center slot;
		// setImageButtonText does the reverse.
		imageButton.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @param imageButtonText
	 *            the imageButton text to set
	 */
	public void setImageButtonText(String imageButtonText) {
		imageButton.setText(imageButtonText);
		titleView.setVisibility(View.GONE);
		imageButton.setVisibility(View.VISIBLE);
	}

	public void setTitleTextColor(int color) {
		this.titleView.setTextColor(color);
	}

	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}
	
	public void setCenterVisibility(int visibility) {
		centerLayout.setVisibility(visibility);
	}

}
