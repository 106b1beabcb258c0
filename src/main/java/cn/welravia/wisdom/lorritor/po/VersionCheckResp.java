package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 版本检查返回：data.resultCode 为 0 时有新版本，appInfo.upgrade 为 "0" 表示强制更新
 */
public class VersionCheckResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String desc;
	private VersionData data;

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

	public VersionData getData() {
		return data;
	}

	public void setData(VersionData data) {
		this.data = data;
	}

	public static class VersionData implements Serializable {

		private static final long serialVersionUID = 1L;

		private int resultCode;
		private AppInfo appInfo;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public AppInfo getAppInfo() {
			return appInfo;
		}

		public void setAppInfo(AppInfo appInfo) {
			this.appInfo = appInfo;
		}

	}

	public static class AppInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appName;
		private String description;
		private String fileSize;
		private String publishUrl;
		private String upgrade;

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getFileSize() {
			return fileSize;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public String getPublishUrl() {
			return publishUrl;
		}

		public void setPublishUrl(String publishUrl) {
			this.publishUrl = publishUrl;
		}

		public String getUpgrade() {
			return upgrade;
		}

		public void setUpgrade(String upgrade) {
			this.upgrade = upgrade;
		}

	}

}
