/*
 * A title bar, inflated from a layout into this LinearLayout, that exposes the left image's
 * background and a click listener for the whole bar.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

public class SlideTitleView extends LinearLayout {

	private ImageView leftImage;

	public SlideTitleView(Context context, AttributeSet attrs) {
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
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.common_slide_title, this);
		leftImage = (ImageView) layout.findViewById(R.id.top_left);

	}

	/**
	 * <p>
	 * 设置左按钮图标
	 * </p>
	 * 
	 * @param res
	 */
	public void setLeftButtonImage(int res) {
		leftImage.setBackgroundResource(res);
	}

	/**
	 * 点击标题栏(收起侧边菜单)
	 */
	public void setRightButtonOnClickListener(OnClickListener l) {
		// The listener goes on the whole bar rather than on a single button, so a tap anywhere on
		// the title reaches it, whatever the method name suggests.
		setOnClickListener(l);
	}
}
