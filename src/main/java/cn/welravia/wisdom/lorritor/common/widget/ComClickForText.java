/*
 * Builds a labelled text field with an image button on its right, inflating com_click_for_text
 * into itself and setting it up from XML attributes. The label takes android:text or labelText
 * plus a required flag. The field shows android:hint and stays disabled unless ableEdit is true.
 * Taps on the image go to whichever listener setButtonClickListener last stored.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wheel.callback.DateTimeCallback;
import cn.welravia.wisdom.lorritor.R;

/**
 * 右侧有查询按钮的TextVeiw控件
 * 
 */
public class ComClickForText extends LinearLayout {

	private ExpandRequiredText labelView;
	private EditText editTextView;
	private ImageView searchView;
	/**
	 * Kept apart from the field's text: setText and getText touch the EditText, while setValue and
	 * getValue touch only this string, which starts as "".
	 */
	private String value = "";

	/**
	 * The wrapper installed in initView reads this field on every tap, so the target can be
	 * swapped later or left null, in which case taps do nothing.
	 */
	private OnClickListener buttonClickListener;

	public ComClickForText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater li = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout's views to this LinearLayout, so the
		// findViewById calls below search this widget.
		LinearLayout checkboxLayout = (LinearLayout) li.inflate(
				R.layout.com_click_for_text, this);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);

		labelView = (ExpandRequiredText) checkboxLayout
				.findViewById(R.id.labelView);
		boolean required = a.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(required);

		// android:text
		String text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		// Blank text such as "  " trims to length 0 and falls back to the labelText attribute.
		if (text != null && text.trim().length() > 0) {
			labelView.setText(text);
		} else {
			labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));
		}

		String hint = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint");
		editTextView = (EditText) checkboxLayout
				.findViewById(R.id.editTextView);

		// 设置textView是否可编辑
		boolean ableEdit = a.getBoolean(R.styleable.ExpendAttr_ableEdit, false);
		// Called after the last read from a, since a recycled TypedArray must not be read;
		// ableEdit is already held in a local.
		a.recycle();
		// Only disables; with ableEdit true the field keeps its default enabled state, and
		// setEditTextEnabled can change it either way later.
		if (!ableEdit) {
			editTextView.setEnabled(false);
		}
		editTextView.setHint(hint);
		searchView = (ImageView) checkboxLayout
				.findViewById(R.id.searchView);
		searchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					buttonClickListener.onClick(v);
				}
			}
		});
	}

	public void setText(String text) {
		editTextView.setText(text);
	}

	public String getText() {
		return editTextView.getText().toString();
	}

	public void setValue(String text) {
		value = text;
	}

	public String getValue() {
		return value;
	}

	public void setButtonClickListener(OnClickListener listener) {
		this.buttonClickListener = listener;
	}

	public void setImageBttonResource(int resId) {
		searchView.setImageResource(resId);
	}

	public void setEditTextBg(int rid) {
		editTextView.setBackgroundResource(rid);
		// Also sets the search button's background to the transparent drawable.
		searchView.setBackgroundResource(R.drawable.transparent);
	}

	public void setLabelViewVisibility(int visibility) {
		labelView.setVisibility(visibility);
	}

	public void setEditTextEnabled(boolean enabled) {
		editTextView.setEnabled(enabled);
	}

	/**
	 * Each call adds one more watcher and none is removed, so calling twice fires the callback
	 * twice per change. Example: appending "c" to "ab" gives onTextChanged("abc", 2, 0, 1), and
	 * the callback receives ("abc", 2, 0, position).
	 */
	public void setTextChangedListener(final DateTimeCallback callback,
			final int position) {
		editTextView.addTextChangedListener(new TextWatcher() {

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
