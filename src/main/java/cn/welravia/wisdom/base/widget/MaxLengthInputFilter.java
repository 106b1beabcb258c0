package cn.welravia.wisdom.base.widget;

import android.text.InputFilter;

/**
 * 限制输入的最大字符数，超出部分不接受
 */
public class MaxLengthInputFilter extends InputFilter.LengthFilter {

	public MaxLengthInputFilter(int max) {
		super(max);
	}
}
