/*
 * A labelled read-only row for a value with an optional unit. Attributes set label gravity,
 * required flag, width, text, the top line and the unit string at inflation. setValue writes the
 * content and fills the unit view only when a unit exists and the value is not empty. The label
 * and the top line can be changed later.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

public class ExpandTableText extends LinearLayout {

	private ExpandRequiredText labelView;

	private LinearLayout expTableText;

	private LinearLayout labelLayout;

	private LinearLayout textLayout;

	private TextView textView;

	private TextView unitView;
	
	private String unit;

	private View topLine;

	private View bottomLine;

	public ExpandTableText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_table_text, this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);

		expTableText = (LinearLayout) layout
				.findViewById(R.id.expTableText);
		labelLayout = (LinearLayout) layout
				.findViewById(R.id.labelLayout);
		textLayout = (LinearLayout) layout
				.findViewById(R.id.textLayout);
		labelView = (ExpandRequiredText) layout
				.findViewById(R.id.labelView);
		textView = (TextView) layout.findViewById(R.id.textView);
		topLine = layout.findViewById(R.id.topLine);
		bottomLine = layout.findViewById(R.id.bottomLine);
		unitView = (TextView) layout.findViewById(R.id.unit);
		// Null when the unit attribute is absent, which stops setValue from ever filling the unit
		// view.
		unit = typedArray.getString(R.styleable.ExpendAttr_unit);

		// 未设置gravity时标签默认居左。
		int gravity = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "gravity",
				Gravity.LEFT);
		labelView.setGravity(gravity);

		boolean labelRequired = typedArray.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(labelRequired);

		// labelWidth goes through DensityUtil.dip2px before use; 0, the default, keeps the
		// layout's width.
		int width = typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (width != 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, width),
					LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(layoutParams);
		}

		// A non-blank android:text takes precedence over labelText; whitespace-only text falls
		// back to labelText.
		String text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (text != null && text.trim().length() > 0) {
			labelView.setText(text);
		} else {
			labelView.setText(typedArray
					.getString(R.styleable.ExpendAttr_labelText));
		}

		// Hidden unless topLine is set to true; recycle comes after this last read.
		Boolean topLineBoo = typedArray.getBoolean(
				R.styleable.ExpendAttr_topLine, false);
		topLine.setVisibility(topLineBoo ? VISIBLE : GONE);
		typedArray.recycle();
	}

	public void setValue(String value) {
		textView.setText(value);
		// "".equals(null) is false, so a null value with a unit still sets the unit; an empty
		// value leaves the unit view's text untouched.
		if (!"".equals(value)&&null != unit) {
			unitView.setText(unit);
		}
	}

	/**
	 * Returns only the content text, without the unit.
	 */
	public String getValue() {
		return textView.getText().toString();
	}

	public void setText(String text) {
		labelView.setText(text);
	}

	public void setTopLineVisibility(int visibility) {
		topLine.setVisibility(visibility);
	}

}
