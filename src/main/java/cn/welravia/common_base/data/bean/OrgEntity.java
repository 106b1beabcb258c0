package cn.welravia.common_base.data.bean;

import java.io.Serializable;

/**
 * 机构
 */
public class OrgEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgId;
    private String orgName;
    private String orgCode;
    private String isNewEvent;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getIsNewEvent() {
        return isNewEvent;
    }

    public void setIsNewEvent(String isNewEvent) {
        this.isNewEvent = isNewEvent;
    }
}
