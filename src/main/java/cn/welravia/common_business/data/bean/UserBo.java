package cn.welravia.common_business.data.bean;

import java.io.Serializable;

/**
 * 本地保存的登录用户
 */
public class UserBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String orgCode;
    private String orgName;
    private String orgId;
    private String positionId;
    private String positionName;
    private String rsOrgCode;
    private String rsOrgId;
    private String rsOrgName;
    private String isNewEvent;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getRsOrgCode() {
        return rsOrgCode;
    }

    public void setRsOrgCode(String rsOrgCode) {
        this.rsOrgCode = rsOrgCode;
    }

    public String getRsOrgId() {
        return rsOrgId;
    }

    public void setRsOrgId(String rsOrgId) {
        this.rsOrgId = rsOrgId;
    }

    public String getRsOrgName() {
        return rsOrgName;
    }

    public void setRsOrgName(String rsOrgName) {
        this.rsOrgName = rsOrgName;
    }

    public String getIsNewEvent() {
        return isNewEvent;
    }

    public void setIsNewEvent(String isNewEvent) {
        this.isNewEvent = isNewEvent;
    }
}
