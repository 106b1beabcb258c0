/*
 * Extends BaseData with one InspectionRecord payload, which in turn carries a single Record.
 */
package cn.welravia.wisdom.lorritor.common.data.wrapper;

import cn.welravia.common_base.data.bean.BaseData;
import cn.welravia.wisdom.lorritor.common.data.InspectionRecord;

/**
 * 网络巡检记录
 */
public class InspectionRecordWrapper extends BaseData {

	public InspectionRecord data;

}
