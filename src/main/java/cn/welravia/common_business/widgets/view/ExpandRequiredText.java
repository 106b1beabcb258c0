/*
 * Shows a label next to a required-field marker, inflating a fixed layout into itself. At creation
 * the label comes from android:text when that is set and not blank, and otherwise from the
 * labelText styleable attribute. The labelRequired attribute decides whether the marker starts
 * visible. setText spaces out two- and three-character labels before showing them.
 */
package cn.welravia.common_business.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ValueUtils;

import cn.welravia.common_base.util.StringUtils;
import cn.welravia.common_business.R;

/**
 * 扩展必填框
 * 
 */
public class ExpandRequiredText extends RelativeLayout {
	/**
	 * Required marker, toggled between VISIBLE and INVISIBLE, so it keeps its layout space even
	 * when hidden.
	 */
	private TextView tv;
	private TextView textView;

	public ExpandRequiredText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.v6_expand_requiredtext, this);

		this.tv = (TextView) layout.findViewById(R.id.requiredText);
		this.textView = (TextView) layout.findViewById(R.id.labelText);

		// 设置界面元素的属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		// For a resource reference the raw attribute value is the reference text starting with
		// "@", so when a resource id is also present the real string is loaded through the
		// context.
		if (text != null && text.startsWith("@") && textResId != 0) {
			text = context.getString(textResId);
		}
		// 未设置 android:text 时使用 labelText 属性
		String labelStr = "";
		// Blank or whitespace-only android:text falls back to labelText, which is null when that
		// attribute is not set either.
		if(text==null || text.trim().length()<=0){
			labelStr = typedArray.getString(R.styleable.ExpendAttr_labelText);
		}else{
			labelStr = text;
		}
		setText(labelStr);
		boolean isRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		// Recycled only after both styled attributes have been read; a TypedArray must not be read
		// after recycle.
		typedArray.recycle();
		tv.setVisibility(isRequired ? View.VISIBLE : View.INVISIBLE);
	}

	/** 设置是否显示为必填项 */
	public void setLabelRequired(boolean required) {
		tv.setVisibility(required ? View.VISIBLE : View.INVISIBLE);
	}

	/** 设置标题 */
	public void setText(String label) {
		if (!StringUtils.isBlank(label)) {
			// Two-character labels get eight spaces between the characters and three-character
			// labels get two, so "ABC" becomes "A  B  C". Other lengths and blank labels are shown
			// unchanged.
			if (label.length() == 2) {
				label = spacedText(label, "        ");
			} else if (label.length() == 3) {
				label = spacedText(label, "  ");
			}
		}
		if (ValueUtils.isTablet(this.getContext())) {
			this.textView.setTextSize(16);
		}
		this.textView.setText(label);
	}

	/** 在每两个字符之间插入间隔文字 */
	public static String spacedText(String input, String spaceText) {
		// Adds the separator after every character except the last, so "ab" with "-" gives "a-b".
		// Null or empty input returns an empty string.
		String output = "";
		if (input == null || input.equals("")) {
			return output;
		}
		for (int i = 0; i < input.length(); i++) {
			if (i == input.length() - 1) {
				output = output + input.substring(i, i + 1);
			} else {
				output = output + input.substring(i, i + 1) + spaceText;
			}
		}
		return output;
	}

	/** 设置文字颜色 */
	public void setLabelColor(int color) {
		this.textView.setTextColor(color);
	}

	/** 获取文字 */
	public String getText() {
		return this.textView.getText().toString();
	}
}
