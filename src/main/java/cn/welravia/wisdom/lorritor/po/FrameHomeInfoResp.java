package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;

public class FrameHomeInfoResp extends BaseResp {

	/**
	 * Fixed value. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2908267486149846253L;

	/**
	 * 封装对象
	 */
	private HomeDataEntity data;

	/**
	 * @return the data
	 */
	public HomeDataEntity getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(HomeDataEntity data) {
		this.data = data;
	}

}
