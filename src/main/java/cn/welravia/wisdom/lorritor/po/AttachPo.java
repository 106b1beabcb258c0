/*
 * Entity for one attachment record that holds its name, uploader, upload time and download path as
 * strings, each read and written through a getter and setter with no checks.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

/**
 * 附件资料的po
 *
 */
public class AttachPo extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private String attachName; // 附件名称
    private String attachUploadUser; // 附件上传人
    /**
     * Upload time is kept as text, so no date parsing or format validation happens in this class.
     */
    private String attachUploadDate; // 附件上传时间
    /**
     * Stored as given; nothing here validates or encodes the path.
     */
    private String attachDownUrl; // 附件下载路径

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachUploadUser() {
        return attachUploadUser;
    }

    public void setAttachUploadUser(String attachUploadUser) {
        this.attachUploadUser = attachUploadUser;
    }

    public String getAttachUploadDate() {
        return attachUploadDate;
    }

    public void setAttachUploadDate(String attachUploadDate) {
        this.attachUploadDate = attachUploadDate;
    }

    public String getAttachDownUrl() {
        return attachDownUrl;
    }

    public void setAttachDownUrl(String attachDownUrl) {
        this.attachDownUrl = attachDownUrl;
    }

}
