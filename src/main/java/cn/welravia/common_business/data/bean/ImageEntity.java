package cn.welravia.common_business.data.bean;

import java.io.Serializable;

/**
 * 待上传图片：本地路径与上传后的地址
 */
public class ImageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filePath;
    private String uploadPath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }
}
