/*
 * Labelled radio-button field: the layout supplies a label with a required marker, a container and
 * a RadioGroup, all configured from ExpendAttr attributes. setRadioItem appends one
 * CustomRadioButton per SpinnerItem, with the item's value as its tag and its text as the label.
 * getValue reads the tag of the checked button, and setValueByText checks a button by its label.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.List;

public class ExpandRadioGroup extends LinearLayout {

	private Context context;

	private LinearLayout radioContainer;

	private ExpandRequiredText label;

	private RadioGroup radioGroup;

	private AttributeSet attributeSet;

	/**
	 * Read only when buttons are created, so setEnabledChild must come before setRadioItem to
	 * affect them.
	 */
	private boolean enabledChild = true;

	public ExpandRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.attributeSet = attrs;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.expand_radiogroup, this);

		TypedArray ta = context.obtainStyledAttributes(attributeSet,
				R.styleable.ExpendAttr);

		radioContainer = (LinearLayout) layout.findViewById(R.id.exp_radio);

		label = ((ExpandRequiredText) layout.findViewById(R.id.labelView));

		radioGroup = (RadioGroup) layout.findViewById(R.id.radioView);

		boolean labelRequired = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);

		label.setLabelRequired(labelRequired);

		// labelWidth is given in dp and converted to pixels; the default of 0 keeps the layout's
		// own width.
		int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);

		if (labelWidth != 0) {
			LayoutParams params = new LayoutParams(
					DensityUtil.dpToPx(context, labelWidth),
					LayoutParams.WRAP_CONTENT);
			label.setLayoutParams(params);
		}

		String labelText = attributeSet.getAttributeValue(
			"http://schemas.android.com/apk/res/android", "text");

		if (labelText != null && labelText.trim().length() > 0) {
		} else {
			labelText = ta.getString(R.styleable.ExpendAttr_labelText);
		}

		label.setText(labelText);
		
		// The integer goes straight to setOrientation, so by LinearLayout's constants 0 means
		// horizontal and 1 vertical. It applies to the container, not to the RadioGroup.
		int radioGroupDirection = ta.getInt(R.styleable.ExpendAttr_orientation, 0);
		ta.recycle();
		radioContainer.setOrientation(radioGroupDirection);
	}

	/**
	 * Appends to any buttons already present. Every child must be a CustomRadioButton, because the
	 * readers below cast each one.
	 */
	public void setRadioItem(List<SpinnerItem> items) {
		CustomRadioButton radioButton;
		for (SpinnerItem item : items) {
			radioButton = new CustomRadioButton(context);
			radioButton.setTag(item.getValue());
			radioButton.setText(item.getText());
			radioButton.setChecked(item.getCheck());
			if(!enabledChild)
				radioButton.setEnabled(enabledChild);
			radioGroup.addView(radioButton);
		}
	}

	public void setEnabledChild(boolean enabledChild) {
		this.enabledChild = enabledChild;
	}

	public void setValueByText(String selectedText){
		CustomRadioButton radioButton;
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioButton = (CustomRadioButton) radioGroup.getChildAt(i);
			// Only the first button whose text equals selectedText is checked; no match leaves
			// everything unchanged.
			if (radioButton.getText().equals(selectedText)) {
				radioButton.setChecked(true);
				break;
			}
		}
	}

	public String getValue() {
		CustomRadioButton radioButton;
		String value = "";
		// If several buttons report checked, the last one's tag wins; with none checked the result
		// is "".
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioButton = (CustomRadioButton) radioGroup.getChildAt(i);
			if (radioButton.isChecked()) {
				value = radioButton.getTag().toString();
			}
		}
		return value;
	}

}
