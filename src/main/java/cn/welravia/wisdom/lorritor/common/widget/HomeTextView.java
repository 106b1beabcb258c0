/*
 * A LinearLayout that inflates a pair of text views, a label and a value, into itself. The label
 * text and the orientation of the inner layout come from the standard android:text and
 * android:orientation XML attributes. The value is set and read later through setValue and
 * getValue.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 
 * 类描述：自定义带标签的文本显示组件
 */
public class HomeTextView extends LinearLayout {

	private TextView labelView;

	private TextView valueView;

	// 布局
	private LinearLayout expLayout;

	public HomeTextView(Context context) {
		super(context);
		init(context, null);
	}

	public HomeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children directly to this widget,
		// so the three lookups below find views inside it.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.home_textview, this);
		expLayout = (LinearLayout) layout.findViewById(R.id.exp_layouttext);
		labelView = (TextView) layout.findViewById(R.id.labelView);
		valueView = (TextView) layout.findViewById(R.id.textView);
		String text = attrs == null ? null : attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		labelView.setText(text);
		// With no attributes, or no orientation given, this falls back to 0, which is
		// LinearLayout.HORIZONTAL. A value of 1 would stack the label above the value.
		int orientation = attrs == null ? 0 : attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "orientation", 0);
		expLayout.setOrientation(orientation);
	}

	public void setValue(String text) {
		valueView.setText(text);
	}
	
	public String getValue() {
		return valueView.getText().toString();
	}
	
	public String getTextValue() {
		return labelView.getText().toString();
	}

	/**
	 * 设置label名称
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.labelView.setText(label);
	}

}
