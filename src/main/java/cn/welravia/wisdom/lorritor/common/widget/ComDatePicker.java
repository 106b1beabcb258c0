/*
 * Wraps a labelled SimpleDatePicker inflated from com_datepicker. It reads the required flag,
 * label width, label text and container orientation from XML attributes. Values go in and out as
 * the picker's text, and touched records whether the user has touched the picker.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 日期选择控件
 * 
 */
public class ComDatePicker extends LinearLayout {

	private ExpandRequiredText labelView;
	private SimpleDatePicker datePicker;
	private LinearLayout datePickerContainer;
	/**
	 * Set on the first touch and never reset here, so isTouched reports whether any touch reached
	 * the picker since creation.
	 */
	private boolean touched;
	
	
	public boolean isTouched() {
		return touched;
	}

	public ComDatePicker(Context context) {
		super(context);
		// With null attrs, the null check on the android:text lookup below lets the label fall
		// back to labelText.
		initView(context, null);
	}

	public ComDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout checkboxLayout = (LinearLayout) li.inflate(
				R.layout.com_datepicker, this);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		
		datePickerContainer = (LinearLayout) checkboxLayout.findViewById(R.id.exp_datepicket);
		labelView = (ExpandRequiredText) checkboxLayout
				.findViewById(R.id.labelView);
		datePicker = (SimpleDatePicker) checkboxLayout
				.findViewById(R.id.datePickerView);
		
		datePicker.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touched=true;
				// Returning false leaves the event unconsumed, so the picker still gets its normal
				// touch handling.
				return false;
			}
		});

		boolean required = a.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(required);
		// The default 0 keeps the layout's own label width. A value such as 80 goes through
		// DensityUtil.dip2px and becomes the label's pixel width, with wrap-content height.
		int labelWidth = a.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (labelWidth != 0) {
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(context,
					labelWidth), LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(params);
		}
		// android:text
		String text = attrs == null ? null : attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (text != null && text.trim().length() > 0) {
			labelView.setText(text);
		} else {
			labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));
		}
		// 0 is LinearLayout.HORIZONTAL and 1 is VERTICAL, so by default the container's children
		// sit side by side.
		datePickerContainer.setOrientation(a.getInt(
				R.styleable.ExpendAttr_orientation, 0));
		a.recycle();
	}

	public void setValue(Object obj) {
		// null becomes "", and any other object is shown through its toString.
		datePicker.setText(obj != null ? obj.toString() : "");
	}

	public String getValue() {
		return datePicker.getText().toString();
	}
	
	/**
	 * Returns the same text as getValue.
	 */
	public String getDate() {
		return datePicker.getText().toString();
	}

	/**
	 * 设置是否可用状态，为true则可用
	 * 
	 * @param enable
	 */
	public void setEnable(boolean enable) {
		datePicker.setEnable(enable);
	}
}
