package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图数据：各块数值、块名称(label，显示与点击时回传)、百分比文字、中心圆与中心两行文字。
 */
public class PieChartData {

	public static final int DEFAULT_CENTER_TEXT_SIZE_SP = 16;

	private List<SliceValue> values = new ArrayList<SliceValue>();

	private List<String> label = new ArrayList<String>();

	private List<Double> percentList;

	private boolean hasLabels = false;

	private boolean hasLabelsOnlyForSelected = false;

	private boolean hasLabelsOutside = false;

	private boolean hasCenterCircle = false;

	private float centerCircleScale = 0.6f;

	private int centerCircleColor = Color.TRANSPARENT;

	private int slicesSpacing = 2;

	private String centerText1;

	private int centerText1FontSize = DEFAULT_CENTER_TEXT_SIZE_SP;

	private String centerText2;

	private int centerText2FontSize = DEFAULT_CENTER_TEXT_SIZE_SP;

	public PieChartData() {
	}

	public PieChartData(List<SliceValue> values) {
		setValues(values);
	}

	public List<SliceValue> getValues() {
		return values;
	}

	public PieChartData setValues(List<SliceValue> values) {
		this.values = values == null ? new ArrayList<SliceValue>() : values;
		return this;
	}

	public List<String> getLabel() {
		return label;
	}

	public PieChartData setLabel(List<String> label) {
		this.label = label == null ? new ArrayList<String>() : label;
		return this;
	}

	public List<Double> getPercentList() {
		return percentList;
	}

	/**
	 * 各块显示的百分比；未设置时按数值计算
	 */
	public PieChartData setPercentList(List<Double> percentList) {
		this.percentList = percentList;
		return this;
	}

	public boolean hasLabels() {
		return hasLabels;
	}

	public PieChartData setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
		if (hasLabels) {
			hasLabelsOnlyForSelected = false;
		}
		return this;
	}

	public boolean hasLabelsOnlyForSelected() {
		return hasLabelsOnlyForSelected;
	}

	public PieChartData setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
		this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
		if (hasLabelsOnlyForSelected) {
			hasLabels = false;
		}
		return this;
	}

	public boolean hasLabelsOutside() {
		return hasLabelsOutside;
	}

	public PieChartData setHasLabelsOutside(boolean hasLabelsOutside) {
		this.hasLabelsOutside = hasLabelsOutside;
		return this;
	}

	public boolean hasCenterCircle() {
		return hasCenterCircle;
	}

	public PieChartData setHasCenterCircle(boolean hasCenterCircle) {
		this.hasCenterCircle = hasCenterCircle;
		return this;
	}

	public float getCenterCircleScale() {
		return centerCircleScale;
	}

	/**
	 * 中心圆半径占饼半径的比例
	 */
	public PieChartData setCenterCircleScale(float centerCircleScale) {
		this.centerCircleScale = centerCircleScale;
		return this;
	}

	public int getCenterCircleColor() {
		return centerCircleColor;
	}

	public PieChartData setCenterCircleColor(int centerCircleColor) {
		this.centerCircleColor = centerCircleColor;
		return this;
	}

	public int getSlicesSpacing() {
		return slicesSpacing;
	}

	public PieChartData setSlicesSpacing(int slicesSpacing) {
		this.slicesSpacing = slicesSpacing;
		return this;
	}

	public String getCenterText1() {
		return centerText1;
	}

	public PieChartData setCenterText1(String centerText1) {
		this.centerText1 = centerText1;
		return this;
	}

	public int getCenterText1FontSize() {
		return centerText1FontSize;
	}

	/**
	 * 单位 sp
	 */
	public PieChartData setCenterText1FontSize(int centerText1FontSize) {
		this.centerText1FontSize = centerText1FontSize;
		return this;
	}

	public String getCenterText2() {
		return centerText2;
	}

	public PieChartData setCenterText2(String centerText2) {
		this.centerText2 = centerText2;
		return this;
	}

	public int getCenterText2FontSize() {
		return centerText2FontSize;
	}

	public PieChartData setCenterText2FontSize(int centerText2FontSize) {
		this.centerText2FontSize = centerText2FontSize;
		return this;
	}

	/**
	 * 各块数值之和（负数按 0 计）
	 */
	public float getTotal() {
		float total = 0;
		for (SliceValue value : values) {
			total += Math.max(0, value.getValue());
		}
		return total;
	}
}
