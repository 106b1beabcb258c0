package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 网格信息查询返回
 */
public class GridEntityInfoResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String desc;
	private List<GridInfoEntity> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<GridInfoEntity> getData() {
		return data;
	}

	public void setData(List<GridInfoEntity> data) {
		this.data = data;
	}

}
