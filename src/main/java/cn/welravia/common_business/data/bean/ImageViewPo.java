package cn.welravia.common_business.data.bean;

import java.io.Serializable;

/**
 * 图片查看中的一张图片
 */
public class ImageViewPo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageName;
    private String imagePath;
    private boolean imageShow;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isImageShow() {
        return imageShow;
    }

    public void setImageShow(boolean imageShow) {
        this.imageShow = imageShow;
    }
}
