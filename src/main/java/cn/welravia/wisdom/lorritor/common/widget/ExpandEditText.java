package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 表单中带标题的输入框：左侧标题(labelView)，右侧输入框(editTextView)。
 * 值按 tag 由 FormViewHelper 收集与回填。
 */
public class ExpandEditText extends LinearLayout {

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	private ExpandRequiredText labelView;

	private EditText editTextView;

	public ExpandEditText(Context context) {
		super(context);
		initView(context, null);
	}

	public ExpandEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_edit_text, this);
		labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
		editTextView = (EditText) layout.findViewById(R.id.editTextView);
		if (attrs == null) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

		// 标题：android:text 优先，否则取 labelText
		String text = attrs.getAttributeValue(ANDROID_NAMESPACE, "text");
		if (text == null || text.trim().length() <= 0) {
			text = typedArray.getString(R.styleable.ExpendAttr_labelText);
		}
		labelView.setText(text);
		labelView.setLabelRequired(typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false));

		int labelWidth = typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (labelWidth != 0) {
			labelView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, labelWidth),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// 支持多行显示
		int textLines = typedArray.getInt(R.styleable.ExpendAttr_textLines, 1);
		if (textLines > 1) {
			editTextView.setSingleLine(false);
			editTextView.setLines(textLines);
			editTextView.setGravity(Gravity.TOP);
		}
		if (typedArray.getBoolean(R.styleable.ExpendAttr_textDigits, false)) {
			editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// 手机号码
		if (typedArray.getBoolean(R.styleable.ExpendAttr_textMobilePhone, false)) {
			editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		}
		int maxLength = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "maxLength", 0);
		if (maxLength > 0) {
			setEditableLength(maxLength);
		}
		String hint = attrs.getAttributeValue(ANDROID_NAMESPACE, "hint");
		if (hint != null) {
			editTextView.setHint(hint);
		}
		// 只读
		if (!attrs.getAttributeBooleanValue(ANDROID_NAMESPACE, "enabled", true)) {
			setEditable(false);
		}
		typedArray.recycle();
	}

	public String getValue() {
		return editTextView.getText().toString();
	}

	public void setValue(CharSequence value) {
		editTextView.setText(value == null ? "" : value);
	}

	/**
	 * 数字等其它值按 String.valueOf 显示，null 显示为空。
	 */
	public void setValue(Object value) {
		setValue(value == null ? "" : String.valueOf(value));
	}

	public EditText getEditText() {
		return editTextView;
	}

	/**
	 * 设置标题文字
	 */
	public void setText(String text) {
		labelView.setText(text);
	}

	public void setLabelRequired(boolean required) {
		labelView.setLabelRequired(required);
	}

	public void setLabelViewVisibility(int visibility) {
		labelView.setVisibility(visibility);
	}

	public void setTextHint(String hint) {
		editTextView.setHint(hint);
	}

	public void setBackGround(int resId) {
		editTextView.setBackgroundResource(resId);
	}

	/**
	 * 不可编辑时输入框不获取焦点，仍可响应点击（用于点击选择）。
	 */
	public void setEditable(boolean editable) {
		editTextView.setCursorVisible(editable);
		editTextView.setFocusable(editable);
		editTextView.setFocusableInTouchMode(editable);
	}

	/**
	 * 输入框可否获得焦点：不可时点击输入框不弹出键盘，交由点击事件处理。
	 */
	public void setEditFocusable(boolean focusable) {
		editTextView.setFocusable(focusable);
		editTextView.setFocusableInTouchMode(focusable);
	}

	/**
	 * 限制可输入的最大长度
	 */
	public void setEditableLength(int length) {
		editTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	public void addTextWatcher(TextWatcher watcher) {
		editTextView.addTextChangedListener(watcher);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editTextView.addTextChangedListener(watcher);
	}

	public void setClickListener(View.OnClickListener listener) {
		editTextView.setOnClickListener(listener);
	}

	public void setEditClickListener(View.OnClickListener listener) {
		editTextView.setOnClickListener(listener);
	}

	public void setOnEditClickListener(View.OnClickListener listener) {
		editTextView.setOnClickListener(listener);
	}

	public void setOnFieldClickListener(View.OnClickListener listener) {
		editTextView.setOnClickListener(listener);
	}

	public void setSelectClickListener(View.OnClickListener listener) {
		editTextView.setOnClickListener(listener);
	}

	public void setInputOnTouchListener(View.OnTouchListener listener) {
		editTextView.setOnTouchListener(listener);
	}
}
