/*
 * Lays out a labelled audio area from the expand_audio layout and lets callers change the label's
 * text, required mark, colour and visibility. Only the constructor that takes attributes inflates
 * the layout. With the context-only constructor labelView stays null, so each public method here
 * needs an instance built with an AttributeSet.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

public class ExpandAudio extends LinearLayout {
	private ExpandRequiredText labelView;

	public ExpandAudio(Context context) {
		super(context);
	}

	public ExpandAudio(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_audio, this);
		// Read for labelRequired, labelWidth and labelText, and recycled only after the last of
		// these reads.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
		boolean lableRequired = a.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(lableRequired);

		// The default of 0 keeps the layout's label width; any other value goes through
		// DensityUtil.dip2px and fixes the width, with wrap_content height.
		int lableWidth = a.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (lableWidth != 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, lableWidth),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(params);
		} 
		// A missing or blank android:text falls back to the labelText attribute.
		String text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (null == text || text.trim().length() <= 0) {
			labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));
		} else {
			labelView.setText(text);
		}
		a.recycle();
	}

	/**
	 * 填写标签名字
	 */
	public void setText(String text) {
		labelView.setText(text);
	}
	
	public void setLabelRequired(boolean isRequired) {
		labelView.setLabelRequired(isRequired);
	}
	
	public void setLabelColor(int color) {
		labelView.setLabelColor(color);
	}

	/**
	 * 设置标签的显示隐藏
	 * VISIBLE,INVISIBLE, GONE;
	 */
	public void setLabelViewVisibility(int v) {
		labelView.setVisibility(v);
	}
}
