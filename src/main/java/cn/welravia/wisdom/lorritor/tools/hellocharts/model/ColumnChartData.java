package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图数据：柱子、横纵坐标轴、是否堆叠，以及各柱的名称(label，点击时回传)。
 */
public class ColumnChartData {

	private List<Column> columns = new ArrayList<Column>();

	private boolean stacked = false;

	private List<String> label = new ArrayList<String>();

	private Axis axisXBottom;

	private Axis axisYLeft;

	public ColumnChartData() {
	}

	public ColumnChartData(List<Column> columns) {
		setColumns(columns);
	}

	public List<Column> getColumns() {
		return columns;
	}

	public ColumnChartData setColumns(List<Column> columns) {
		this.columns = columns == null ? new ArrayList<Column>() : columns;
		return this;
	}

	public boolean isStacked() {
		return stacked;
	}

	public ColumnChartData setStacked(boolean stacked) {
		this.stacked = stacked;
		return this;
	}

	public List<String> getLabel() {
		return label;
	}

	public ColumnChartData setLabel(List<String> label) {
		this.label = label == null ? new ArrayList<String>() : label;
		return this;
	}

	public Axis getAxisXBottom() {
		return axisXBottom;
	}

	public ColumnChartData setAxisXBottom(Axis axisXBottom) {
		this.axisXBottom = axisXBottom;
		return this;
	}

	public Axis getAxisYLeft() {
		return axisYLeft;
	}

	public ColumnChartData setAxisYLeft(Axis axisYLeft) {
		this.axisYLeft = axisYLeft;
		return this;
	}

	/**
	 * 数据的最大值：堆叠时为各柱段之和的最大值，否则为单段最大值；无数据时为 0
	 */
	public float getMaxValue() {
		float max = 0;
		for (Column column : columns) {
			float sum = 0;
			for (SubcolumnValue value : column.getValues()) {
				if (stacked) {
					sum += Math.max(0, value.getValue());
				} else {
					max = Math.max(max, value.getValue());
				}
			}
			max = Math.max(max, sum);
		}
		return max;
	}
}
