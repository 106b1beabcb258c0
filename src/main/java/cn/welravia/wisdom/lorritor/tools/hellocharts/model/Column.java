package cn.welravia.wisdom.lorritor.tools.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一根柱子，由若干段(SubcolumnValue)组成：并排或堆叠由 ColumnChartData.setStacked 决定。
 */
public class Column {

	private List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();

	private boolean hasLabels = false;

	private boolean hasLabelsOnlyForSelected = false;

	public Column() {
	}

	public Column(List<SubcolumnValue> values) {
		setValues(values);
	}

	public List<SubcolumnValue> getValues() {
		return values;
	}

	public Column setValues(List<SubcolumnValue> values) {
		this.values = values == null ? new ArrayList<SubcolumnValue>() : values;
		return this;
	}

	public boolean hasLabels() {
		return hasLabels;
	}

	/**
	 * 在柱子上方显示数值
	 */
	public Column setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
		if (hasLabels) {
			this.hasLabelsOnlyForSelected = false;
		}
		return this;
	}

	public boolean hasLabelsOnlyForSelected() {
		return hasLabelsOnlyForSelected;
	}

	/**
	 * 只在点中的柱子上显示数值
	 */
	public Column setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
		this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
		if (hasLabelsOnlyForSelected) {
			this.hasLabels = false;
		}
		return this;
	}
}
