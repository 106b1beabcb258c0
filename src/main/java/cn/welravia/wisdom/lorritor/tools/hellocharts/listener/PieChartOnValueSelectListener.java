package cn.welravia.wisdom.lorritor.tools.hellocharts.listener;

import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SliceValue;

/**
 * 饼图点击：点中某块，或点在饼外
 */
public interface PieChartOnValueSelectListener {

	void onValueSelected(int sliceIndex, SliceValue value);

	/**
	 * 该块有名称(PieChartData.setLabel)时调用，label 为块名称
	 */
	void onValueSelectedWithLabel(int sliceIndex, SliceValue value, String label);

	void onValueDeselected();
}
