/*
 * Inflates a fixed layout with a label and an EditText into this LinearLayout and configures both
 * from XML attributes: line count, numeric or 11-character phone input, required marker and hint.
 * All of this setup happens once, from the constructor.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.widget.MaxLengthInputFilter;
import cn.welravia.wisdom.lorritor.R;

/**
 * 创建 输入text时 使用 展开textView
 */
public abstract class BaseEditText extends LinearLayout {
	/**
	 * 标题控件
	 */
	private ExpandRequiredText labelView;

	/**
	 * 输入控件
	 */
	private EditText editView;
	
	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * Field initializers run after super returns but before the constructor body, so this watcher
	 * already exists when initView registers it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout inflate = (LinearLayout) layoutInflater.inflate(R.layout.expand_edit_text, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

		labelView = (ExpandRequiredText) inflate.findViewById(R.id.labelView);
		editView = (EditText) inflate.findViewById(R.id.editTextView);

		// 支持多行显示
		int textLines = typedArray.getInt(R.styleable.ExpendAttr_textLines,1);
		editView.setLines(textLines);
		// With more than one line, the box's height switches to wrap-content and the text starts
		// at the top; a single line keeps the layout's own height.
		if (textLines>1) {
			LinearLayout.LayoutParams vp = (LayoutParams) editView.getLayoutParams();
			vp.height = LayoutParams.WRAP_CONTENT;
			editView.setLayoutParams(vp);
			editView.setGravity(Gravity.TOP);
		}

		editView.addTextChangedListener(textWatcher);

		boolean textDigits = typedArray.getBoolean(R.styleable.ExpendAttr_textDigits,false);
		if (textDigits)
		{
			editView.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		typedArray.getBoolean(R.styleable.ExpendAttr_textIdcard,false);
		// 手机号码
		boolean textMobilePhone = typedArray.getBoolean(R.styleable.ExpendAttr_textMobilePhone,false);
		// Phone input also sets the number input type, and setFilters replaces any filters already
		// on the box with a single 11-character limit.
		if (textMobilePhone)
		{

			editView.setInputType(InputType.TYPE_CLASS_NUMBER);
			editView.setFilters(new InputFilter[]{new MaxLengthInputFilter(11)});
		}
		typedArray.getBoolean(R.styleable.ExpendAttr_textTelphone,false);

		// 验证标签是否必填项
		boolean isLabelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(isLabelRequired);
		
		// 设置输入框提示文字
		int hintRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
		String labelStr = hintRes != 0 ? context.getString(hintRes) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
		editView.setHint(labelStr);
		typedArray.recycle();
		
	}
	
	

}
