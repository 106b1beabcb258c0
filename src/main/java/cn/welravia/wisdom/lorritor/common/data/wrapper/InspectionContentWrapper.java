/*
 * Extends BaseData with an InspectionContent payload and a description string returned alongside
 * it.
 */
package cn.welravia.wisdom.lorritor.common.data.wrapper;

import cn.welravia.common_base.data.bean.BaseData;
import cn.welravia.wisdom.lorritor.common.data.InspectionContent;

/**
 * 网格巡检规则内容
 * 
 */
public class InspectionContentWrapper extends BaseData {

	public InspectionContent data;

	/** 接口返回的说明 */
	public String desc;
}
