package cn.welravia.wisdom.base.entity;

/**
 * 接口返回的公共部分：status 状态("0" 成功，"1" 失败，"2" 登录超时)，desc 说明；
 * 数据部分由子类各自声明（data、result ……）
 */
public class BaseResp extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String status;
	private String desc;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
