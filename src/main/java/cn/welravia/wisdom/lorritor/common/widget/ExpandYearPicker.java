/*
 * Wraps a CustomYearPicker with a label and exposes the picker's text as the selected value. It
 * forwards the enable, background, hint, focus and text-watch settings to the picker. init
 * inflates the layout and applies the shared label attributes and the row orientation. It also
 * installs a touch listener that records whether the user has touched the picker.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 扩展的yearpick
 */
public class ExpandYearPicker extends LinearLayout {

	private ExpandRequiredText labelView;

	private CustomYearPicker yearPicker;

	private LinearLayout datePickerLayout;

	/**
	 * Set to true on the first touch of the picker and never reset by this class, so it tells
	 * whether the user has interacted at any point since creation.
	 */
	private boolean touched;

	public boolean isTouched() {
		return touched;
	}

	/**
	 * Only the two-argument constructor inflates the layout and assigns yearPicker, which every
	 * accessor below uses.
	 */
	public ExpandYearPicker(Context context) {
		super(context);
	}

	public ExpandYearPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		/** 引入layout */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_yearpicker, this);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		this.datePickerLayout = (LinearLayout) layout
				.findViewById(R.id.exp_datepicket);
		this.labelView = (ExpandRequiredText) layout
				.findViewById(R.id.labelView);
		this.yearPicker = (CustomYearPicker) layout
				.findViewById(R.id.yearPickerView);
		this.yearPicker.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touched = true;
				// Returning false leaves the touch unconsumed, so the picker still handles it
				// after the flag is set.
				return false;
			}
		});

		// 设置标题
		boolean isLableRequired = attributes.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(isLableRequired);
		int labelWidth = attributes.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (labelWidth != 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dpToPx(context, labelWidth), LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(layoutParams);
		}
		String titleText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (titleText == null || titleText.trim().length() <= 0) {
			titleText = attributes.getString(R.styleable.ExpendAttr_labelText);
		}
		labelView.setText(titleText);

		// 方向，默认水平
		this.datePickerLayout.setOrientation(attributes.getInt(
				R.styleable.ExpendAttr_orientation, 0));
		attributes.recycle();
	}

	/**
	 * A null value becomes an empty string; any other object is shown through its toString.
	 */
	public void setValue(Object value) {
		yearPicker.setText(value == null ? "" : value.toString());
	}

	public String getValue() {
		return yearPicker.getText().toString();
	}

	/**
	 * Returns the same text as getValue.
	 */
	public String getDate() {
		return yearPicker.getText().toString();
	}

	public void setEnable(boolean canEnable) {
		yearPicker.setEnable(canEnable);
	}

	public void setDateBackground(int dateBackground) {
		yearPicker.setDateBackground(dateBackground);
	}

	public void setDateHint(String dateHint) {
		yearPicker.setDateHint(dateHint);
	}

	/**
	 * Calls disableFocus on the picker; the text is not changed here.
	 */
	public void clear() {
		yearPicker.disableFocus();
	}

	/**
	 * Each call registers another watcher through addTextChangedListener, and this class never
	 * removes earlier ones.
	 */
	public void setListener(TextWatcher textWatcher) {
		yearPicker.addTextChangedListener(textWatcher);
	}

}
