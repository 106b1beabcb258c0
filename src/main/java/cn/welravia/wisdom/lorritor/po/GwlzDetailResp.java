/*
 * Carries one DocumentEntity record and one DocumentEntity.UserInfo record on top of BaseResponse,
 * which resolves from this same package because it is not imported.
 */
package cn.welravia.wisdom.lorritor.po;

/**
 * 公文流转文件信息
 *
 */
public class GwlzDetailResp extends BaseResponse {


    private DocumentEntity documents; // 文件信息对象
    private DocumentEntity.UserInfo userInfo;


    public DocumentEntity getDocuments() {
        return documents;
    }

    public void setDocuments(DocumentEntity documents) {
        this.documents = documents;
    }

    public DocumentEntity.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(DocumentEntity.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
