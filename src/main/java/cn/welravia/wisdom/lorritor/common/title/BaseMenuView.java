/*
 * Builds a clickable menu row from the common_menu_view layout: a label from android:text, an icon
 * from android:src and a trailing expand image. Unless menuIsAdd is true, each click on the row
 * toggles the expand image between menu_expend_icon_a and menu_expend_icon_h and then calls the
 * optional listener. In add mode the add_on image is shown and never toggled. setArrowDirection
 * sets the image directly so it can be kept in step with outside state.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
public class BaseMenuView extends LinearLayout implements View.OnClickListener {
	private TextView menuText; // 按钮标题
	private ImageView menuImage; // 按钮图标
	private ImageView expendImage; // 按钮收缩图标
	private View.OnClickListener expendImageOnClickListener;
	private boolean addMode;

	public BaseMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.common_menu_view, this);
		this.menuText = (TextView) layout.findViewById(R.id.menu_text);
		this.menuImage = (ImageView) layout.findViewById(R.id.menu_image);
		this.expendImage = (ImageView) layout.findViewById(R.id.expend_image);
		this.menuText.setText(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text"));
		Integer backgroundResId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "src", 0);
		// When android:src is absent its resource id reads as 0, and the icon is hidden with GONE
		// so it takes no space.
		if (backgroundResId == 0) {
			this.menuImage.setVisibility(View.GONE);
		} else {
			this.menuImage.setVisibility(View.VISIBLE);
			this.menuImage.setImageResource(backgroundResId);
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		addMode = typedArray.getBoolean(R.styleable.ExpendAttr_menuIsAdd,
				false);
		typedArray.recycle();

		// Add mode replaces the default expand image once, at construction.
		if (addMode) {
			expendImage.setImageResource(R.drawable.add_on);
		}

		// Clicks anywhere on the row reach onClick, not only clicks on the expand image.
		this.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		if (!addMode) {
			Drawable drawableArrUp = this.expendImage.getDrawable();

			// Comparing constant states detects which icon is showing even though getDrawable
			// creates a new object each time. Icon a switches to h; anything else, including an
			// unexpected image, switches to a.
			if (drawableArrUp.getConstantState().equals(
					getResources().getDrawable(
							R.drawable.menu_expend_icon_a)
							.getConstantState())) {
				this.expendImage
						.setImageResource(R.drawable.menu_expend_icon_h);
			} else {
				this.expendImage
						.setImageResource(R.drawable.menu_expend_icon_a);
			}
		}
		if (this.expendImageOnClickListener != null) {
			this.expendImageOnClickListener.onClick(v);
		}
	}
	
	/**
	 * true selects menu_expend_icon_h and false selects menu_expend_icon_a, which onClick then
	 * toggles from.
	 */
	public void setArrowDirection(boolean up) {
		if (up) {
			this.expendImage
			.setImageResource(R.drawable.menu_expend_icon_h);
		} else {
			this.expendImage
			.setImageResource(R.drawable.menu_expend_icon_a);
		}
	}
}
