/*
 * Shows a label and a row or column of CustomCheckBox views built from SpinnerItem lists, and
 * converts their checked state to and from comma-separated strings. setCheckBoxItem adds the
 * boxes, tagging each with the item's value and labelling it with the item's text. setValueByText
 * checks boxes by matching their texts, while getValue returns the tags of checked boxes, so the
 * two strings use different SpinnerItem fields.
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

import java.util.List;

public class ExpandCheckBox extends LinearLayout {
	private LinearLayout outerLayout;
	private ExpandRequiredText labelView;
	private LinearLayout checkBoxLayout;
	private Context context;
    private AttributeSet attributes;


	public ExpandCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        this.attributes = attrs;
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_checkbox, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		outerLayout = (LinearLayout) layout.findViewById(R.id.exp_checkbox);
		labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
		checkBoxLayout = (LinearLayout) layout
				.findViewById(R.id.checkBoxView);
		boolean lableRequired = a.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(lableRequired);

		int lableWidth = a.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (lableWidth != 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, lableWidth),
					LinearLayout.LayoutParams.WRAP_CONTENT);

			labelView.setLayoutParams(params);
		}

		String text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (null == text || text.trim().length() <= 0) {
			labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));
		} else {
			labelView.setText(text);
		}
		// The orientation defaults to horizontal and is applied to the outer container, not to
		// checkBoxLayout.
		outerLayout.setOrientation(a.getInt(R.styleable.ExpendAttr_orientation, LinearLayout.HORIZONTAL));
		a.recycle();
	}

	/**
	 * Appends to any boxes already present; calling it twice with the same list shows each item
	 * twice.
	 */
	public void setCheckBoxItem(List<SpinnerItem> list) {
		for (SpinnerItem item : list) {
			CustomCheckBox checkBox = new CustomCheckBox(context);
			checkBox.setTag(item.getValue());
			checkBox.setText(item.getText());
			checkBox.setChecked(item.getCheck());// true为选中
            checkBoxLayout.addView(checkBox);
		}
	}

	/**
	 * 传入的值格式为"A,B,C"(自定义)
	 */
	public void setValueByText(String text) {
		Boolean checked = false;
		// Every box is visited and set, so boxes whose text is absent from the string are
		// unchecked. Example: with boxes A, B and C, the text "A,C" leaves A and C checked and B
		// cleared.
		for (int i = 0; i < checkBoxLayout.getChildCount(); i++) {
			checked = false;
			CustomCheckBox checkBox = (CustomCheckBox) checkBoxLayout
					.getChildAt(i);
			String[] arr = text.split(",");
			for (String value : arr) {
				if (checkBox.getText().equals(value)) {
					checked = true;
					break;
				}
			}
			checkBox.setChecked(checked);
		}
	}

	/**
	 * 返回值格式为"A,B,C"(自定义)
	 *
	 */
	public String getValue() {
		// Example: with items (1,A), (2,B) and (3,C), and A and C checked, the loop builds "1,3,"
		// and the trailing comma is cut to return "1,3"; with nothing checked, the empty string is
		// returned.
		String value = "";
		for (int i = 0; i < checkBoxLayout.getChildCount(); i++) {
			CustomCheckBox checkBox = (CustomCheckBox) checkBoxLayout
					.getChildAt(i);
			if (checkBox.isChecked() == true) {
				String tag = checkBox.getTag().toString();
				value += tag + ",";
			}
		}
		if (value != null && !"".equals(value)) {
			return value.substring(0, value.length() - 1);
		}
		return value;
	}

	/**
	 * 设置标签的显示隐藏
	 * VISIBLE,INVISIBLE, GONE;
	 */
	public void setLabelViewVisibility(int v) {
		labelView.setVisibility(v);
	}
}
