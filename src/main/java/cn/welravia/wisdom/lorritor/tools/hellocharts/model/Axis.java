package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴。给出刻度(values)时按刻度画文字；未给出时按数据范围自动分段。
 */
public class Axis {

	public static final int DEFAULT_TEXT_SIZE_SP = 12;

	public static final int DEFAULT_MAX_LABEL_CHARS = 3;

	private List<AxisValue> values = new ArrayList<AxisValue>();

	private boolean hasLines = false;

	private int textColor = Color.LTGRAY;

	private int textSize = DEFAULT_TEXT_SIZE_SP;

	private int maxLabelChars = DEFAULT_MAX_LABEL_CHARS;

	public Axis() {
	}

	public Axis(List<AxisValue> values) {
		setValues(values);
	}

	public List<AxisValue> getValues() {
		return values;
	}

	public Axis setValues(List<AxisValue> values) {
		this.values = values == null ? new ArrayList<AxisValue>() : values;
		return this;
	}

	public boolean hasLines() {
		return hasLines;
	}

	public Axis setHasLines(boolean hasLines) {
		this.hasLines = hasLines;
		return this;
	}

	public int getTextColor() {
		return textColor;
	}

	public Axis setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	/**
	 * 文字大小，单位 sp
	 */
	public int getTextSize() {
		return textSize;
	}

	public Axis setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	public int getMaxLabelChars() {
		return maxLabelChars;
	}

	/**
	 * 刻度文字最多占的字符数，用于留出纵轴文字的宽度
	 */
	public Axis setMaxLabelChars(int maxLabelChars) {
		this.maxLabelChars = Math.max(0, maxLabelChars);
		return this;
	}
}
