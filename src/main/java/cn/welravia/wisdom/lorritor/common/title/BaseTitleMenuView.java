/*
 * Builds a menu row from common_menu_view with a text label from android:text and a trailing
 * image. The image is shown unless the custom isShowArr attribute is false. Clicks on the whole
 * row go only to the optional listener set with setExpendImageOnClickListener. Nothing changes the
 * image on click, so callers swap it through setExpendImage.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 下拉菜单
 * 
 * 
 */
public class BaseTitleMenuView extends LinearLayout implements View.OnClickListener {
	private TextView menuText; // 按钮标题
	private ImageView menuImage; // 按钮图标
	private ImageView expendImage; // 按钮收缩图标
	private View.OnClickListener expendImageOnClickListener;

	public BaseTitleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	@SuppressLint("Recycle")
	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.common_menu_view, this);

		// The styled attributes are obtained first and released with recycle at the end of
		// initView, after isShowArr has been read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);

		this.menuText = (TextView) layout.findViewById(R.id.menu_text);
		this.menuImage = (ImageView) layout.findViewById(R.id.menu_image);
		this.expendImage = (ImageView) layout.findViewById(R.id.expend_image);
		this.menuText.setText(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text"));
		this.setOnClickListener(this);
		// The default is true, so the image is visible when the attribute is absent.
		boolean isShowArr = typedArray.getBoolean(
				R.styleable.ExpendAttr_isShowArr, true);
		if (isShowArr) {
			this.expendImage.setVisibility(View.VISIBLE);
		} else {
			this.expendImage.setVisibility(View.GONE);
		}
		typedArray.recycle();
	}

	public void setText(String text) {
		this.menuText.setText(text);
	}

	public void setExpendImageVisibility(int visibility) {
		this.expendImage.setVisibility(visibility);
	}

	public void setExpendImageOnClickListener(
			View.OnClickListener expendImageOnClickListener) {
		this.expendImageOnClickListener = expendImageOnClickListener;
	}
	
	@SuppressLint("NewApi")
	public void setExpendImage(int resource){
		// Takes a drawable resource id; the image stays until the next call.
		this.expendImage.setImageResource(resource);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click does nothing.
		if (this.expendImageOnClickListener != null) {
			this.expendImageOnClickListener.onClick(v);
		}
	}
}
