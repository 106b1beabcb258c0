package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 增删改操作的返回：data.resultCode 为 0 表示成功
 */
public class CommonResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String desc;
	private ResultData data;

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

	public ResultData getData() {
		return data;
	}

	public void setData(ResultData data) {
		this.data = data;
	}

	public static class ResultData implements Serializable {

		private static final long serialVersionUID = 1L;

		private int resultCode;
		private String resultDesc;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public String getResultDesc() {
			return resultDesc;
		}

		public void setResultDesc(String resultDesc) {
			this.resultDesc = resultDesc;
		}

	}

}
