package cn.welravia.common_business.widgets.view;

import java.io.Serializable;

/**
 * 图片控件中的一张图片：本地路径或已上传的地址
 */
public class UploadImage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String fileId;
    public String fileName;
    public String filePath;
    public String uploadedUrl;
    public String domain;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
