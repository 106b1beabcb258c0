package cn.welravia.common_base.data.resp;

import java.io.Serializable;

/**
 * 版本检测应答：{"status":"0","desc":"","data":{"resultCode":0,"appInfo":{...}}}。
 * resultCode 为 1 或 2 时已是最新版本；appInfo.upgrade 为 "0" 时强制升级。
 */
public class VersionCheckResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String desc;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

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
        private String publishUrl;
        private String fileSize;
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

        public String getPublishUrl() {
            return publishUrl;
        }

        public void setPublishUrl(String publishUrl) {
            this.publishUrl = publishUrl;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(String upgrade) {
            this.upgrade = upgrade;
        }
    }
}
