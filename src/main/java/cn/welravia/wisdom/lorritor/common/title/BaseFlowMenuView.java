/*
 * Builds a clickable menu row from the common_flow_menu_view layout. The row has a text label, an
 * optional icon and a trailing arrow image, all filled in from XML attributes at construction. In
 * normal mode each click on the row flips the arrow between its up and down drawables, then passes
 * the click to an optional listener. When the custom menuIsAdd attribute is true, the arrow is
 * replaced by the add_on image and clicks are passed on without flipping. setArrowDirection lets
 * callers force the arrow to match the state they track.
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
public class BaseFlowMenuView extends LinearLayout implements View.OnClickListener {
	private TextView menuText; // 按钮标题
	private ImageView menuImage; // 按钮图标
	private ImageView expendImage; // 按钮收缩图标
	private View.OnClickListener expendImageOnClickListener;
	/**
	 * Read once from menuIsAdd; when true, onClick leaves the expend image as it is.
	 */
	private boolean addMode;

	public BaseFlowMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.common_flow_menu_view, this);
		this.menuText = (TextView) layout.findViewById(R.id.menu_text);
		this.menuImage = (ImageView) layout.findViewById(R.id.menu_image);
		this.expendImage = (ImageView) layout.findViewById(R.id.expend_image);
		// The label and icon come from the standard android:text and android:src attributes, not
		// from a styleable.
		this.menuText.setText(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text"));
		Integer backgroundResId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "src", 0);
		// A resource id of 0 means android:src was not set, so the icon is removed with GONE
		// instead of leaving empty space.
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

		if (addMode) {
			expendImage.setImageResource(R.drawable.add_on);
		}

		// The whole row, not just the arrow, is the click target.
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

			// Each getDrawable call returns a new Drawable object, so the images are compared by
			// constant state, which drawables loaded from the same resource share. If the up arrow
			// is showing it becomes down; any other image becomes up.
			if (drawableArrUp.getConstantState().equals(
					getResources().getDrawable(
							R.drawable.common_flow_menu_view_arr_up)
							.getConstantState())) {
				this.expendImage
						.setImageResource(R.drawable.common_flow_menu_view_arr_down);
			} else {
				this.expendImage
						.setImageResource(R.drawable.common_flow_menu_view_arr_up);
			}
		}
		if (this.expendImageOnClickListener != null) {
			this.expendImageOnClickListener.onClick(v);
		}
	}
	
	/**
	 * Passing true shows the arr_down drawable and false shows arr_up; the next onClick flips from
	 * whichever was set here.
	 */
	public void setArrowDirection(boolean up) {
		if (up) {
			this.expendImage
			.setImageResource(R.drawable.common_flow_menu_view_arr_down);
		} else {
			this.expendImage
			.setImageResource(R.drawable.common_flow_menu_view_arr_up);
		}
	}
}
