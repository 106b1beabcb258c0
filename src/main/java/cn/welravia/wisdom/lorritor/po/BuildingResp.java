/*
 * Response type extending BaseResp that carries a list of BuildingEntity objects in result; the
 * list stays null until the setter is called.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

/**
 * 此类描述的是：楼幢返回的数据类
 */
public class BuildingResp extends BaseResp {

	private static final long serialVersionUID = 1281650759505143792L;
	List<BuildingEntity> result;
	
	public List<BuildingEntity> getResult() {
		return result;
	}
	public void setResult(List<BuildingEntity> result) {
		this.result = result;
	}
}
