/*
 * Response wrapper adding a list of MobileMenuEntity trees, held in data, to BaseResp; the list
 * reference passes through unchanged.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

/**
 * 首页菜单响应对象
 */
public class HomeMenuResp extends BaseResp {
	private static final long serialVersionUID = 1L;
	private List<MobileMenuEntity> data;

	public List<MobileMenuEntity> getData() {
		return data;
	}

	public void setData(List<MobileMenuEntity> data) {
		this.data = data;
	}
}
