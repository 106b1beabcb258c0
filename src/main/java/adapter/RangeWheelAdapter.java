package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.common.widget.wheelview.WheelViewAdapter;

/**
 * 滚轮选项：从 min 到 max（含）的连续整数，每项一个居中的 TextView。
 * 子类可重写 styleTextView 调整每项的样式。
 */
public class RangeWheelAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int minValue;
	private int maxValue;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	public RangeWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view;
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else {
			view = new TextView(context);
		}
		view.setText(getItemText(index));
		styleTextView(view);
		return view;
	}

	/** 每项文字的样式 */
	protected void styleTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
}
