package cn.welravia.wisdom.lorritor.tools.hellocharts.listener;

import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;

/**
 * 柱状图点击：点中某柱某段，或点在柱外
 */
public interface ColumnChartOnValueSelectListener {

	void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value);

	/**
	 * 该柱有名称(ColumnChartData.setLabel)时调用，label 为柱名称
	 */
	void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String label);

	void onValueDeselected();
}
