/*
 * Response wrapper adding one MobilePopulDetail, held in data, to BaseResp; data stays null until
 * setData is called.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;

/**
 * 实有人口详情
 * 
 */
public class MobilePopulDetailResp extends BaseResp {
	private static final long serialVersionUID = -3450464260781054154L;

	private MobilePopulDetail data;

	public MobilePopulDetail getData() {
		return data;
	}

	public void setData(MobilePopulDetail data) {
		this.data = data;
	}

}
