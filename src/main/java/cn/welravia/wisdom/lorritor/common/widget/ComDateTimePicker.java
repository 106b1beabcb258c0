/*
 * Wraps a labelled SimpleDateTimePicker inflated from com_datatimepicker. It forwards the
 * limitDate and isShowSec attributes to the picker and sets the label's required flag, width and
 * text and the container's orientation. Date-time values pass in and out as the picker's text.
 * setTextChangedListener reports each text change to a DateTimeCallback tagged with a fixed
 * position.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import wheel.callback.DateTimeCallback;
import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 时间选择控件
 * 
 */
public class ComDateTimePicker extends LinearLayout {
	private ExpandRequiredText labelView;
	private SimpleDateTimePicker dateTimePicker;
	private LinearLayout dateTimePickerContainer;
	/**
	 * Becomes true on any touch of the picker and no code here resets it.
	 */
	private boolean touched;

	public boolean isTouched() {
		return touched;
	}

	public ComDateTimePicker(Context context) {
		super(context);
		// attrs stays null for code-built instances; the null check on the android:text lookup
		// makes the label use labelText instead.
		initView(context, null);
	}

	public ComDateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout checkboxLayout = (LinearLayout) li.inflate(
				R.layout.com_datatimepicker, this);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);

		dateTimePickerContainer = (LinearLayout) checkboxLayout
				.findViewById(R.id.exp_datetimepicket);
		labelView = (ExpandRequiredText) checkboxLayout
				.findViewById(R.id.labelView);
		dateTimePicker = (SimpleDateTimePicker) checkboxLayout
				.findViewById(R.id.dateTimePickerView);
		dateTimePicker.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touched = true;
				// false lets the picker still process the touch after the flag is set.
				return false;
			}
		});
		boolean limitDate = a.getBoolean(R.styleable.ExpendAttr_limitDate,
				false);
		// Both flags default to false when the XML leaves them out and are passed on unchanged to
		// the picker.
		dateTimePicker.setLimitDate(limitDate);
		boolean isShowSec = a.getBoolean(R.styleable.ExpendAttr_isShowSec,
				false);
		dateTimePicker.setShowSec(isShowSec);
		boolean required = a.getBoolean(R.styleable.ExpendAttr_labelRequired,
				false);
		labelView.setLabelRequired(required);
		// 0 means no change to the label's width. Any other value, say 100, is converted by
		// DensityUtil.dip2px into the pixel width of new LayoutParams.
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
		// Orientation 0, the default, is horizontal and 1 is vertical; a is recycled only after
		// this last read.
		dateTimePickerContainer.setOrientation(a.getInt(
				R.styleable.ExpendAttr_orientation, 0));
		a.recycle();
	}

	public void setValue(String dateTime) {
		dateTimePicker.setText(dateTime);
	}

	public String getValue() {
		return dateTimePicker.getText().toString();
	}

	public String getDateTime() {
		// Same text as getValue.
		return dateTimePicker.getText().toString();
	}

	/**
	 * 设置是否可用状态，为true则可用
	 * 
	 * @param enable
	 */
	public void setEnable(boolean enable) {
		dateTimePicker.setEnable(enable);
	}

	/**
	 * Every call adds a further watcher. Replacing "10:00" with "10:30" in one edit fires
	 * onTextChanged("10:30", 0, 5, 5), so the callback receives ("10:30", 0, 5, position), where
	 * the third argument is the replaced length.
	 */
	public void setTextChangedListener(final DateTimeCallback callback,
			final int position) {
		dateTimePicker.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				callback.onDateTimeSelected(s.toString(), start, before,
						position);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
