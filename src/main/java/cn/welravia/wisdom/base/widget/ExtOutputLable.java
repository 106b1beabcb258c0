/*
 * A read-only labelled value view. The label and value text views come from one inflated layout.
 * The value is rendered as HTML unless the ext_ishtml attribute is false or the text is blank.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;
import cn.welravia.wisdom.base.tools.StringUtil;

/**
 * 输出标签（该类标签不可编辑）
 */
public class ExtOutputLable extends LinearLayout {

	/**
	 * Built without attributes, so the attributes field stays null and setValue always sets plain
	 * text.
	 */
	public ExtOutputLable(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_outputlabel, this, true);
		label = (TextView) view.findViewById(R.id.labelView);
		output = (TextView) view.findViewById(R.id.outputTxt);
	}

	public ExtOutputLable(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_outputlabel, this, true);
		label = (TextView) view.findViewById(R.id.labelView);
		output = (TextView) view.findViewById(R.id.outputTxt);

		// The typed array is kept in the field rather than recycled, because setValue reads
		// ext_ishtml from it again on every call.
		attributes = context.obtainStyledAttributes(attrs,
				R.styleable.extInputField);
		String labelStr = attributes
				.getString(R.styleable.extInputField_ext_label);
		String outputStr = attributes
				.getString(R.styleable.extInputField_ext_value);
		boolean isHtml = attributes.getBoolean(
				R.styleable.extInputField_ext_ishtml, true);
		label.setText(labelStr);
		output.setText(outputStr);
		// Plain text is set first. HTML replaces it only for non-blank text when ext_ishtml is
		// true, which is also its default when the attribute is absent.
		if (isHtml && !StringUtil.isBlankOrNullString(outputStr)) {
			output.setText(Html.fromHtml(outputStr, null, null));
		}
	}

	private TypedArray attributes;

	// 展示内容
	private TextView output;

	// 展示内容对应标签
	private TextView label;

	public void setValue(String value) {
		if (attributes != null
				&& attributes.getBoolean(
						R.styleable.extInputField_ext_ishtml, true)
				&& !StringUtil.isBlankOrNullString(value)) {
			output.setText(Html.fromHtml(value, null, null));
		} else {
			output.setText(value);
		}
	}

	public void setLabel(String label) {
		this.label.setText(label);
	}

	public String getValue() {
		return output.getText().toString();
	}

}
