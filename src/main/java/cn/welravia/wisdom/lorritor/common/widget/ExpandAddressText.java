/*
 * Supplies BaseAddressText, through three overrides, with the expand_select_text layout and the
 * view ids labelView and selectTextView.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.welravia.wisdom.lorritor.R;

public class ExpandAddressText extends BaseAddressText {

	public ExpandAddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expand_select_text;
	}

	@Override
	protected int getLableViewId() {
		return R.id.labelView;
	}

	@Override
	protected int getTextViewId() {
		return R.id.selectTextView;
	}
}
