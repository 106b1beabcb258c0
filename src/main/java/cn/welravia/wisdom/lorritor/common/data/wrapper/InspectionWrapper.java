/*
 * Extends BaseData with an Inspection payload, which pairs a result code with a Record.
 */
package cn.welravia.wisdom.lorritor.common.data.wrapper;

import cn.welravia.common_base.data.bean.BaseData;
import cn.welravia.wisdom.lorritor.common.data.Inspection;

/**
 * 网络巡检结果
 */
public class InspectionWrapper extends BaseData {

	public Inspection data;

}
