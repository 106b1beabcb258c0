/*
 * Shows a label and a text field that opens a wheel date-time picker dialog when tapped, then
 * displays the chosen date text. The dialog is built on the first tap and reused after that. Its
 * save callback passes the picked string through the optional OnLimitClickListener before setValue
 * writes it to the text field, while its clear callback writes without that check. getValue reads
 * the displayed text back.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.WheelDatePickerDialog;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 扩展的日期时间选择控件
 */
public class ExpandWheelPicker extends LinearLayout {

	private TextView selectView;

	private WheelDatePickerDialog dialog;

	private LinearLayout datePickerLayout;

	private ExpandRequiredText labelView;

	private OnLimitClickListener onLimitClick;

	/**
	 * Only the two-argument constructor inflates the layout; with this one selectView stays null,
	 * and setValue and getValue depend on it.
	 */
	public ExpandWheelPicker(Context context) {
		super(context);
	}

	public ExpandWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_wheel_picker, this);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		this.datePickerLayout = (LinearLayout) layout
				.findViewById(R.id.exp_datepicket);
		this.labelView = (ExpandRequiredText) layout
				.findViewById(R.id.labelView);
		this.selectView = (TextView) layout.findViewById(R.id.selectTv);
		this.selectView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is created once and kept, so later taps reopen the same instance
				// along with the callbacks it was built with.
				if (dialog == null) {
					// The last argument, the pattern "yyyy-MM-dd HH", is handed to the dialog
					// together with the save and clear callbacks.
					dialog = new WheelDatePickerDialog(context,
							new WheelDatePickerDialog.DateSaveListener() {
								@Override
								public void onSave(String date) {
									// With a limit listener set, a saved date is shown only if
									// allow returns true; a rejected date leaves the previous text
									// in place.
									if (onLimitClick != null) {
										if (onLimitClick.allow(date)) {
											setValue(date);
										}
									} else {
										setValue(date);
									}
								}
							}, new WheelDatePickerDialog.DateClearListener() {
								@Override
								public void onClear(String date) {
									// Clearing bypasses the limit listener.
									setValue(date);
								}
							}, "yyyy-MM-dd HH");
				}
				dialog.show();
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
	 * A value that StringUtil.isBlankOrNullString reports as blank or null is shown as an empty
	 * string.
	 */
	public void setValue(String value) {
		selectView.setText(StringUtil.isBlankOrNullString(value) ? "" : value);
	}

	/**
	 * Returns the displayed text, so an empty string means no date is set.
	 */
	public String getValue() {
		return this.selectView.getText().toString();
	}

	public OnLimitClickListener getOnLimitClick() {
		return onLimitClick;
	}

	public void setOnLimitClick(OnLimitClickListener onLimitClick) {
		this.onLimitClick = onLimitClick;
	}

	/**
	 * 限制点击监听
	 */
	public interface OnLimitClickListener {
		/**
		 * Returns whether value may be accepted as the new selection.
		 */
		public boolean allow(String value);
	}

}
