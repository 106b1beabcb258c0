package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 组织机构查询返回
 */
public class OrgEntityInfoResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String desc;
	private List<OrgInfoEntity> data;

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

	public List<OrgInfoEntity> getData() {
		return data;
	}

	public void setData(List<OrgInfoEntity> data) {
		this.data = data;
	}

}
