package cn.welravia.wisdom.lorritor.tools.xclchart;

/**
 * 数据轴范围：最小值、最大值与刻度间隔
 */
public class AxisRange {

	private double min;

	private double max;

	private double steps;

	public AxisRange(double min, double max, double steps) {
		this.min = min;
		this.max = max;
		this.steps = steps;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getSteps() {
		return steps;
	}
}
