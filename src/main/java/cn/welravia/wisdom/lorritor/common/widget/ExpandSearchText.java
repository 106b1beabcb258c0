/*
 * Labelled text box with a search button. The label and hint come from android:text and
 * android:hint, with labelText as a fallback for the label. A press on the button is passed to
 * whatever listener setButtonClickListener last stored.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

/**
 * @内容：带搜索图标的EditText
 */
public class ExpandSearchText extends LinearLayout {

	private ExpandRequiredText label;

	private EditText valueEdit;

	private ImageButton searchButton;

	private OnClickListener buttonClickListener;

	public ExpandSearchText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.expand_search_text, this);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		label = ((ExpandRequiredText) layout.findViewById(R.id.labelView));
		boolean labelRequired = ta.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		label.setLabelRequired(labelRequired);

		String labelStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (labelStr != null && labelStr.trim().length() > 0) {
		} else {
			labelStr = ta.getString(R.styleable.ExpendAttr_labelText);
		}
		label.setText(labelStr);
		ta.recycle();
		String hint = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint");
		valueEdit = (EditText) layout.findViewById(R.id.editTextView);
		valueEdit.setHint(hint);

		searchButton = (ImageButton) layout
				.findViewById(R.id.searchView);
		// The listener field is read at click time, so it can be set after construction; until
		// then clicks do nothing.
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					buttonClickListener.onClick(v);
				}
			}
		});
	}

	public void setValue(String value) {
		valueEdit.setText(value);
	}

	public String getValue() {
		return valueEdit.getText().toString();
	}

	public void setButtonClickListener(OnClickListener l) {
		this.buttonClickListener = l;
	}

	/**
	 * Hides or shows only the label; the text box and the button are unaffected.
	 */
	public void setLabelViewVisibility(int visibility) {
		label.setVisibility(visibility);
	}

}
