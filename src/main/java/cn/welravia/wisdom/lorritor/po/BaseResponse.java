package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 接口返回的公共部分：status 状态("0" 成功，"1" 失败，"2" 登录超时)，desc 说明
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String desc;
	private String returnCode;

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

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

}
