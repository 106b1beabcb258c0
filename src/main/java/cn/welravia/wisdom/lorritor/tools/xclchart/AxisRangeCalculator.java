package cn.welravia.wisdom.lorritor.tools.xclchart;

/**
 * 由数据算出数据轴范围：从 0 开始，最大值向上取整到“整”数，分 5 格。
 * 如最大值 87 得 0~100、间隔 20；无数据或全为 0 时得 0~10、间隔 2。
 */
public class AxisRangeCalculator {

	private static final int STEP_COUNT = 5;

	public static double getMax(double[] data) {
		double max = 0;
		if (data != null) {
			for (double d : data) {
				max = Math.max(max, d);
			}
		}
		return max;
	}

	public static AxisRange calculate(double[] data) {
		double max = getMax(data);
		if (max <= 0) {
			return new AxisRange(0, 10, 10 / STEP_COUNT);
		}
		double rawStep = max / STEP_COUNT;
		double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
		double residual = rawStep / magnitude;
		double niceStep;
		if (residual <= 1) {
			niceStep = magnitude;
		} else if (residual <= 2) {
			niceStep = 2 * magnitude;
		} else if (residual <= 5) {
			niceStep = 5 * magnitude;
		} else {
			niceStep = 10 * magnitude;
		}
		if (niceStep < 1) {
			niceStep = 1;
		}
		double niceMax = Math.ceil(max / niceStep) * niceStep;
		return new AxisRange(0, niceMax, niceStep);
	}
}
