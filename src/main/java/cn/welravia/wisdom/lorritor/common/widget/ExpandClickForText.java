/*
 * Shows an optional label next to a text view with a search icon; a tap on the text view is
 * forwarded to a listener the caller supplies. The displayed text (setText/getText) and the stored
 * value (setValue/getValue) are kept separately, and nothing here keeps them in step. The label's
 * required mark and text come from the ExpendAttr styleable or android:text, and the text view's
 * hint comes from android:hint.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * (可选）标签+ 点击文本
 * 
 */
public class ExpandClickForText extends LinearLayout {
	private ExpandRequiredText labelView;
	private TextView editText;
	private ImageView searchIcon;
	/**
	 * Starts as an empty string, so getValue returns "" until setValue is called.
	 */
	private String value = "";
	/**
	 * Read at click time, so it may be set after inflation; while it is null, a tap does nothing.
	 */
	private View.OnClickListener buttonClickListener;
	
	public ExpandClickForText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(final Context context, final AttributeSet attrs) {

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_click_for_text, this);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ExpendAttr);
		
		labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
		boolean lableRequired = a.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(lableRequired);

		String text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (null == text || text.trim().length() <= 0) {
			labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));
		} else {
			labelView.setText(text);
		}
		a.recycle();
		
		// Read as the raw attribute string; a missing android:hint gives null, and the text view
		// then shows no hint.
		String hint = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint");
		editText = (TextView) layout.findViewById(R.id.editTextView);
		editText.setHint(hint);
		
		searchIcon = (ImageView)layout.findViewById(R.id.searchView);
		editText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != buttonClickListener){
					buttonClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 设置控件内容
	 */
	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * 获取控件内容
	 */
	public String getText(){
		// Returns what the text view displays, which may differ from getValue.
		return editText.getText().toString();
	}
	/**
	 * 设置值
	 */
	public void setValue(String value){
		this.value = value;
	}
	
	/**
	 * 获取控件值
	 */
	public String getValue(){
		return  value;
	}
	/**
	 * 设置事件
	 */
	public void setButtonClickListener(View.OnClickListener buttonClickListener){
		this.buttonClickListener =  buttonClickListener;
	}
	
	/**
	 * 重新设置图片
	 */
	public void setImageBttonResource(int resId){
		searchIcon.setImageResource(resId);
	}
	
	/**
	 * 设置文本框背景
	 */
	public void setEditTextBg(int enabledId){
		editText.setBackgroundResource(enabledId);	
		// Whenever the text view's background is replaced, the icon's background is set to the
		// transparent drawable.
		searchIcon.setBackgroundResource(R.drawable.transparent);
	
	}
	
	/**
	 * 设置标签的显示隐藏
	 * VISIBLE,INVISIBLE, GONE;
	 */
	public void setLabelViewVisibility(int v) {
		labelView.setVisibility(v);
	}
	
	/**
	 * 设置文本框是否可用
	 */
	public void setEditTextEnabled(boolean enabled){
		editText.setEnabled(enabled);
	}
}
