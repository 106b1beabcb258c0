package cn.welravia.common_business.data.bean;

import java.io.Serializable;

/**
 * 已选图片文件
 */
public class ImageFilePo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String fileName;
    private String fileUrl;
    private String domain;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
