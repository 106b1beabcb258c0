/*
 * Inflates a subclass-chosen layout into this LinearLayout, fills the label from XML attributes
 * and makes the value TextView open a CustomAddressDialog when tapped. Subclasses supply the
 * layout and the two view ids; the lookups are cast, so the label view must be an
 * ExpandRequiredText and the value view a TextView.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CustomAddressDialog;

import cn.welravia.wisdom.lorritor.R;

/**
 * 地址选择 公用模块
 */
public abstract class BaseAddressText extends LinearLayout {
	/**
	 * 标题控件
	 */
	private ExpandRequiredText labelView;

	/**
	 * 选择框
	 */
	private TextView textView;

	private Context context;

	public BaseAddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context, attrs);
	}

	/**
	 * Called from the constructor, so an override runs before any subclass field initializer and
	 * must not rely on subclass fields.
	 */
	protected abstract int getLayoutId();

	protected abstract int getLableViewId();

	protected abstract int getTextViewId();

	private void initView(Context context, AttributeSet attrs) {
		LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(getLayoutId(), this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

		labelView = (ExpandRequiredText) inflate.findViewById(getLableViewId());

		// 验证标签是否必填项
		boolean isLabelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(isLabelRequired);

		// 设置标签显示
		String labelStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		// A non-blank android:text on this view wins over the labelText attribute; a blank or
		// absent one falls back to labelText.
		if (labelStr != null && labelStr.trim().length() > 0)
			labelView.setText(labelStr);
		else
			labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));
		typedArray.recycle();

		textView = (TextView) inflate.findViewById(getTextViewId());

		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					// A new dialog is created on every tap; nothing is kept between taps.
					new CustomAddressDialog(BaseAddressText.this.context).show();
				}catch (Exception e){

				}

			}
		});
	}

}
