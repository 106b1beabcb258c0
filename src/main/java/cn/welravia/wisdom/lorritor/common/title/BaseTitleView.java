/*
 * Builds a title bar from the common_title_v3 layout. It has a left image button, a right button,
 * a centre area holding either a title text or a text button, and a top layout for the background.
 * The view listens to all four clickable children and routes each click, by comparing the source
 * view, to the listener stored for that child. Only the left button has a fallback: it acts as the
 * Back key. The title text and the image button share the centre slot, so setting the text of one
 * hides the other.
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
 * 公共标题样式
 * 
 * 
 */
public class BaseTitleView extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept so the default left-button action can reach the Activity.
	 */
	private Context context;
	private LinearLayout centerLayout; // 中间layout
	private ImageButton leftButton; // 左侧按钮
	private OnClickListener leftClickListener;
	private Button rightButton; // 右侧按钮
	private OnClickListener rightClickListener;
	/**
	 * Declared as a Button; it shows the text set by setImageButtonText in place of the title.
	 */
	private Button imageButton;
	private OnClickListener imageClickListener;
	private TextView titleView; // 标题
	private OnClickListener titleClickListener;
	private LinearLayout topLayout;

	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.common_title_v3, this);
		this.leftButton = (ImageButton) layout.findViewById(R.id.top_left);
		this.leftButton.setOnClickListener(this);
		this.rightButton = (Button) layout.findViewById(R.id.top_right);
		this.rightButton.setOnClickListener(this);
		this.imageButton = (Button) layout.findViewById(R.id.top_image);
		this.imageButton.setOnClickListener(this);
		this.titleView = (TextView) layout.findViewById(R.id.top_title);
		this.titleView.setOnClickListener(this);
		this.centerLayout = (LinearLayout) layout
				.findViewById(R.id.titlecenter);
		this.topLayout = (LinearLayout) layout.findViewById(R.id.top);
	}

	@Override
	public void onClick(View v) {
		// Identity comparison works because initView registers this same listener on every
		// clickable child.
		if (v == this.leftButton) {
			// The fallback casts the constructor's context to Activity, so with no left listener
			// the view must have been inflated with an Activity context, or the cast throws
			// ClassCastException.
			if (this.leftClickListener != null) {
				this.leftClickListener.onClick(v);
			} else {
				// 如果左侧按钮无监听函数，则默认关闭该页面
				((Activity) this.context).onBackPressed();
			}
		} else if (v == this.rightButton) {
			// Right, image and title clicks are dropped when their listener is null.
			if (this.rightClickListener != null) {
				this.rightClickListener.onClick(v);
			}
		} else if (v == this.imageButton) {
			if (this.imageClickListener != null) {
				this.imageClickListener.onClick(v);
			}
		} else if (v == this.titleView) {
			if (this.titleClickListener != null) {
				this.titleClickListener.onClick(v);
			}
		}
	}

	public void setTopBackground(int resid) {
		this.topLayout.setBackgroundResource(resid);
	}

	public void setLeftButtonImage(int resid) {
		// Sets the background of the ImageButton, not its image source.
		this.leftButton.setBackgroundResource(resid);
	}

	public void setRightButtonImage(int resid) {
		this.rightButton.setBackgroundResource(resid);
	}

	public void setRightButtonOnClickListener(OnClickListener listener) {
		this.rightClickListener = listener;
	}

	public void setLeftButtonOnClickListener(OnClickListener listener) {
		this.leftClickListener = listener;
	}

	public void setTitleOnClickListener(OnClickListener listener) {
		this.titleClickListener = listener;
	}

	public void setImageButtonOnClickListener(OnClickListener listener) {
		this.imageClickListener = listener;
	}
	
	/**
	 * Returns the title view's text even while setImageButtonText has hidden it.
	 */
	public String getTitleText(){
		return this.titleView.getText().toString();
	}

	/**
	 * Showing the title hides the image button, so only one of them fills the centre.
	 */
	public void setTitletText(String title) {
		this.titleView.setText(title);
		this.imageButton.setVisibility(View.GONE);
		this.titleView.setVisibility(View.VISIBLE);
	}

	public void setImageButtonText(String title) {
		this.imageButton.setText(title);
		this.titleView.setVisibility(View.GONE);
		this.imageButton.setVisibility(View.VISIBLE);
	}

	public void setRightButtonText(String buttonText) {
		// Makes the current background drawable fully transparent so only the text shows; a later
		// setRightButtonImage call replaces that background.
		this.rightButton.getBackground().setAlpha(0);// 设置透明
		this.rightButton.setText(buttonText);
	}
	
	public void setTitleTextColor(int color){
		this.titleView.setTextColor(color);
	}

	/**
	 * Accepts View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setLeftButtonVisibility(int visibility) {
		this.leftButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		this.rightButton.setVisibility(visibility);
	}

	/**
	 * Acts on the titlecenter container only; the choice the text setters made between the title
	 * and the image button is left unchanged.
	 */
	public void setCenterVisibility(int visibility) {
		this.centerLayout.setVisibility(visibility);
	}
}
