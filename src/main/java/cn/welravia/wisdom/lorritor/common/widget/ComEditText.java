package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

/**
 * 表单中标题在上、输入框在下的输入控件。
 */
public class ComEditText extends LinearLayout {

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	private ExpandRequiredText labelView;

	private EditText editTextView;

	public ComEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.com_edit_text, this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
		editTextView = (EditText) layout.findViewById(R.id.editTextView);

		labelView.setLabelRequired(a.getBoolean(R.styleable.ExpendAttr_labelRequired, false));
		String text = attrs.getAttributeValue(ANDROID_NAMESPACE, "text");
		if (text != null && text.trim().length() > 0) {
			labelView.setText(text);
		} else {
			labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));
		}
		editTextView.setHint(attrs.getAttributeValue(ANDROID_NAMESPACE, "hint"));
		int maxLength = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "maxLength", 0);
		if (maxLength > 0) {
			setMaxLength(maxLength);
		}
		a.recycle();
	}

	public String getValue() {
		return editTextView.getText().toString();
	}

	public void setValue(CharSequence value) {
		editTextView.setText(value == null ? "" : value);
	}

	public EditText getEditText() {
		return editTextView;
	}

	public void setEditable(boolean editable) {
		editTextView.setEnabled(editable);
	}

	public void setMaxLength(int length) {
		editTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editTextView.addTextChangedListener(watcher);
	}
}
